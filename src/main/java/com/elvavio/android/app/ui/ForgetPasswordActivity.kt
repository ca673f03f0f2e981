/*
 * Checks the code sent to the typed mobile. A spinner covers the screen during the request. A
 * matching code opens SetPasswordActivity with the mobile and the token the server returned, then
 * closes this screen. A failure only shows the server's message. The get-code button is handled by
 * ForgetPasswordCodeClick.
 */
package com.elvavio.android.app.ui

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_forget_password.*

/**
 * Forgotten password: a code sent to the mobile proves the user, who then sets a new password.
 */
class ForgetPasswordActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_forget_password

    override fun onInitView() {
        getCode.onClick(action = ForgetPasswordCodeClick(this))
        nextBtn.onClick {
            // The mobile is read once, when the button is clicked, so the next screen gets exactly
            // the number that was verified.
            val mobile = phoneEdt.text.toString()
            ProgressBarHelper.show(mThis)
            Si.service.forgetPasswordCodeEquals(mobile, codeEdt.text.toString()).enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    SetPasswordActivity.start(mThis, mobile, result.token)
                    finish()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
        }
    }
}
