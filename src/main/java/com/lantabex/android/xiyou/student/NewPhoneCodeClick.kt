/*
 * Click handler for the get-code button on ChangePhoneStep2Activity. Implementing Function1<View,
 * Unit> lets it be passed wherever a lambda taking a View is expected.
 */
package com.lantabex.android.xiyou.student

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si

internal class NewPhoneCodeClick(internal val activity: ChangePhoneStep2Activity) : Function1<View, Unit> {


    override fun invoke(view: View) {
        val phone = activity.findViewById<EditText>(R.id.phoneEdt).text.toString()
        // A blank or non-exact mobile number shows a toast and returns before the button is
        // touched.
        if (StringUtils.isTrimEmpty(phone) || !RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("请输入正确的手机号")
            return
        }
        // The button shows a fetching label and is disabled so repeat taps cannot send duplicate
        // requests; this class never re-enables it.
        activity.findViewById<TextView>(R.id.getCode).text = "获取中..."
        activity.findViewById<TextView>(R.id.getCode).isEnabled = false
        Si.service.requestCodeToNew(phone).enqueue(NewPhoneCodeCallback(this))
    }
}
