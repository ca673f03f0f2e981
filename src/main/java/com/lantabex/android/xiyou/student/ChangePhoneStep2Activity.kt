/*
 * Second step of changing the phone number. The code button is handled by NewPhoneCodeClick.
 * Submit sends the typed number and code to updateMobile with the progress bar up. On success the
 * screen finishes with RESULT_OK so the caller can tell the change went through; on failure it
 * stays open and toasts the message.
 */
package com.lantabex.android.xiyou.student

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_change_phone_step2.*

/**
 * Changing the phone: the new mobile and a code sent to it.
 */
class ChangePhoneStep2Activity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_change_phone_step2

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "更换手机号")
        getCode.onClick(action = NewPhoneCodeClick(this))
        submitBtn.onClick {
            ProgressBarHelper.show(mThis)
            // Both fields are sent as typed, with no check on this side; any rejection comes back
            // as the failure message.
            Si.service.updateMobile(phoneEdt.text.toString(), codeEdt.text.toString()).enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort("手机号已更换")
                    // Set before finish so the result reaches the screen that started this one.
                    setResult(RESULT_OK)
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
