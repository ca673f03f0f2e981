/*
 * Binds a mobile to a user who logged in without one; LoginActivity2 sets user before showing this
 * fragment. The code request is handled by SetPhoneCodeClick, and tick runs the button's countdown
 * for a given number of seconds. Submit sends the mobile, the code and the user's token to
 * updateMobile. Success enters the app with that same token.
 */
package com.elvavio.android.app.ui

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.CaptchaHelper
import com.elvavio.android.app.helper.LoginHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.app.model.User
import com.elvavio.android.base.BaseFragment
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.fragment_set_phone.*

/**
 * A step of the login: a user without a mobile binds one (a code sent to it), then enters the app.
 */
class SetPhoneFragment : BaseFragment() {
    // Must be set before submit is tapped, or reading it throws.
    lateinit var user: User

    override fun onGetContentView() = R.layout.fragment_set_phone

    override fun onInitView() {
        getCode.onClick(action = SetPhoneCodeClick(this))
        submitBtn.onClick {
            ProgressBarHelper.show(activity)
            Si.service.updateMobile(phoneEdt.text.toString(), codeEdt.text.toString(), user.token)
                .enqueue(object : ResultCallback<Any>() {
                    override fun onResponse(result: Result<Any>) {
                        // The `!!` relies on the token that LoginCallback copied onto the user
                        // from the login response.
                        LoginHelper.getUserInfoToEnterApp(user.token!!, requireActivity())
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ProgressBarHelper.dismiss(activity)
                        ToastUtils.showShort(msg)
                    }
                })
        }
    }

    fun tick(seconds: Int) = CaptchaHelper.countDown(getCode, seconds)
}
