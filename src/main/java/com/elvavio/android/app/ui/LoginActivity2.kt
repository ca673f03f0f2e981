/*
 * Offers several ways to log in: account and password at the school held in XiYouHelper, code
 * login for a valid mobile, and WeChat, whose answer comes back as an event. It also links to
 * registration and the forgotten-password screen. The chosen school arrives as a
 * SelectedSchoolFinish event. BaseActivity registers this screen with EventBus because it has
 * @Subscribe methods.
 */
package com.elvavio.android.app.ui

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.SelectedSchoolFinish
import com.elvavio.android.app.event.WeiXinLoginEvent
import com.elvavio.android.app.helper.LoginHelper
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.lantabex.android.xiyou.R
import com.tencent.mm.opensdk.WeChatSignIn
import kotlinx.android.synthetic.main.activity_login2.*
import org.greenrobot.eventbus.Subscribe

/**
 * Login with account and password, at the chosen school; or with a code sent to the mobile, or
 * with WeChat. A user without a mobile binds one first. Leads to registration and to the
 * forgotten password.
 */
class LoginActivity2 : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_login2

    override fun onInitView() {
        schoolTxt.text = XiYouHelper.school?.name
        schoolTxt.onClick { SelectSchoolActivity.start(1) }
        loginBtn.onClick {
            // The lambda returns true only when the user has a mobile. Without one,
            // SetPhoneFragment gets the user and is shown as the next step. schoolId falls back to
            // 0 when no school is chosen.
            LoginHelper.login(this, loginBtn, accountEdt, passwordEdt, schoolId = XiYouHelper.school?.id ?: 0, onLogining = { user ->
                if (user.mobile.isNullOrEmpty()) LoginHelper.showNextLoginFragment(this, SetPhoneFragment().also { it.user = user })
                !user.mobile.isNullOrEmpty()
            })
        }
        codeLoginBtn.onClick {
            // Code login goes ahead only for an exact mobile number; anything else just shows a
            // toast.
            val mobile = accountEdt.text.toString()
            if (RegexUtils.isMobileExact(mobile)) LoginWithCodeActivity.start(mobile, this) else ToastUtils.showShort("请输入正确的手机号")
        }
        weixinLoginBtn.onClick { WeChatSignIn.login() }
        forgetPasswordBtn.onClick { ActivityUtils.startActivity(ForgetPasswordActivity::class.java) }
        registerBtn.onClick { ActivityUtils.startActivity(RegisterActivity2::class.java) }
    }

    @Subscribe
    fun onSchoolSelected(event: SelectedSchoolFinish) {
        // Stored in XiYouHelper so that later login and registration requests use this school's
        // id.
        XiYouHelper.school = event.school
        schoolTxt.text = event.school.name
    }

    @Subscribe
    fun onWeiXinLogin(event: WeiXinLoginEvent) {
        // Logs in with the openId from the WeChat answer; a failure only shows a toast.
        if (event.isSuccess) LoginHelper.login(this, openId = event.openId) else ToastUtils.showShort("微信登录失败")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code login entered the app.
        if (requestCode == 10003 && resultCode == RESULT_OK) finish()
    }
}
