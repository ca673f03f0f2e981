/*
 * Makes two independent server calls. getCode asks for an SMS code and moves the button through
 * getting, then a countdown, or back to enabled on failure. registerBtn sends the mobile, code and
 * password, with schoolId as an extra field. On success it closes, so the user logs in from the
 * previous screen.
 */
package com.elvavio.android.app.ui

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.CaptchaHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_register2.*

/**
 * Registration at the chosen school with a mobile number (a code sent to it) and a password.
 */
class RegisterActivity2 : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_register2

    override fun onInitView() {
        policyTxt.setOnClickListener(PolicyLinkClick)
        getCode.onClick {
            // The button is disabled before the request, so repeated taps don't send several codes
            // while one is pending.
            CaptchaHelper.setBtnGetting(getCode)
            Si.service.sendCodeByRegister(phoneEdt.text.toString()).enqueue(object : ResultCallback<Int>() {
                override fun onResponse(result: Result<Int>) = CaptchaHelper.countDown(getCode)

                override fun onFailure(code: Int, msg: String) {
                    CaptchaHelper.recoverBtnGet(getCode)
                    ToastUtils.showShort(msg)
                }
            })
        }
        registerBtn.onClick {
            // The spinner can't be cancelled, so both callbacks must dismiss it.
            ProgressBarHelper.show(mThis)
            // schoolId comes from the school chosen on the login screen and kept in XiYouHelper.
            Si.service.registeredByPhone(
                phoneEdt.text.toString(), codeEdt.text.toString(), passwordEdt.text.toString(),
                fieldMap = mapOf("schoolId" to XiYouHelper.school?.id.toString())
            ).enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort("注册成功，请登录")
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
