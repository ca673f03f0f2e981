/*
 * Callback for the user info request on the account binding screen. Either way it first hides the
 * progress bar; then it fills the account, mobile and WeChat fields, or toasts the error.
 */
package com.lantabex.android.xiyou.student

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.lantabex.android.xiyou.teacher.User
import kotlinx.android.synthetic.main.activity_account_bind.*

/** Fills the account and binding screen with the user's account, mobile and WeChat binding. */
class AccountBindLoadInfoCallback(private val activity: AccountBindActivity) : ResultCallback<User>() {
    override fun onResponse(result: Result<User>) {
        ProgressBarHelper.dismiss(activity)
        // A null user leaves the account and mobile fields empty.
        activity.accountTxt.text = result.data?.username
        activity.phoneTxt.text = result.data?.mobile
        // A null user, or a null or empty openId, shows the unbound text.
        activity.weixinTxt.text = if (result.data?.openId.isNullOrEmpty()) "未绑定" else "已绑定"
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}
