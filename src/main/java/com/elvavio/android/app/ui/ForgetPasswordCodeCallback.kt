package com.elvavio.android.app.ui

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.CaptchaHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import kotlinx.android.synthetic.main.activity_forget_password.*

/** The answer to a password-reset code request: the wait before another code, or why it failed. */
class ForgetPasswordCodeCallback(private val activity: ForgetPasswordActivity) : ResultCallback<Any>() {
    // Success starts the default 60-second wait; failure re-enables the button at once so the user
    // can ask again.
    override fun onResponse(result: Result<Any>) = CaptchaHelper.countDown(activity.getCode)

    override fun onFailure(code: Int, msg: String) {
        CaptchaHelper.recoverBtnGet(activity.getCode)
        ToastUtils.showShort(msg)
    }
}
