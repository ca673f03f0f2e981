/*
 * Final step of the forgotten-password flow: start() carries the mobile and the verification token
 * from ForgetPasswordActivity. The new password must be at least six characters long and typed the
 * same way twice before forgetPassword is called with the token. Success reuses the same token to
 * fetch the user and enter the app, then closes this screen. Failure dismisses the spinner and
 * shows the server's message.
 */
package com.elvavio.android.app.ui

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.LoginHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_set_password.*

/**
 * A user who has no password yet sets one (twice), then goes on into the app.
 */
class SetPasswordActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_set_password

    override fun onInitView() {
        val mobile = intent.getStringExtra(KEY_MOBILE)
        // The `!!` throws if the screen was started without start(); the token is needed for both
        // requests.
        val token = intent.getStringExtra(KEY_TOKEN)!!
        submitBtn.onClick {
            val password = passwordEdt.text.toString()
            when {
                // The checks run in order and length comes first, so "12345" is reported as too
                // short even when both fields match.
                password.length < 6 -> ToastUtils.showShort("密码至少6位")
                password != passwordAgainEdt.text.toString() -> ToastUtils.showShort("两次输入的密码不一致")
                else -> {
                    ProgressBarHelper.show(mThis)
                    Si.service.forgetPassword(token = token, mobileNumber = mobile, password = password)
                        .enqueue(object : ResultCallback<Any>() {
                            override fun onResponse(result: Result<Any>) {
                                // The same token that authorized the reset is used to load the
                                // user.
                                LoginHelper.getUserInfoToEnterApp(token, mThis)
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
    }

    companion object {
        private const val KEY_MOBILE = "KEY_MOBILE"
        private const val KEY_TOKEN = "KEY_TOKEN"

        /**
         * mobile may be null; only the token is required.
         */
        fun start(activity: Activity, mobile: String?, token: String) {
            activity.startActivity(
                Intent(activity, SetPasswordActivity::class.java)
                    .putExtra(KEY_MOBILE, mobile)
                    .putExtra(KEY_TOKEN, token)
            )
        }
    }
}
