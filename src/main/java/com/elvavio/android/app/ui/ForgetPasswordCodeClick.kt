/*
 * Handles clicks on the forgot-password "get code" button. It reads and checks the phone field,
 * puts the button into its getting state, and requests a code, leaving the response to
 * ForgetPasswordCodeCallback.
 */
package com.elvavio.android.app.ui

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.rengwuxian.materialedittext.MaterialEditText
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.CaptchaHelper

class ForgetPasswordCodeClick(private val activity: ForgetPasswordActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        val phone = activity.findViewById<MaterialEditText>(R.id.phoneEdt).text.toString()
        // An invalid number stops here, before the button changes state or any request is sent.
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("请输入正确的手机号")
            return
        }
        CaptchaHelper.setBtnGetting(activity.findViewById<TextView>(R.id.getCode))
        Si.service.forgetPasswordRequestCode(phone).enqueue(ForgetPasswordCodeCallback(activity))
    }
}
