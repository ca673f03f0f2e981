package com.lantabex.android.xiyou.student

import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.CaptchaHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.lantabex.android.xiyou.R

/** The answer to a code request for the new mobile: the wait before another code, or why it failed. */
internal class NewPhoneCodeCallback(private val handler: NewPhoneCodeClick) : ResultCallback<Any>() {
    /**
     * Looked up on each use rather than kept.
     */
    private val getCode get() = handler.activity.findViewById<TextView>(R.id.getCode)

    /**
     * Success starts the countdown. Failure re-enables the button that the click disabled.
     */
    override fun onResponse(result: Result<Any>) = CaptchaHelper.countDown(getCode)

    override fun onFailure(code: Int, msg: String) {
        CaptchaHelper.recoverBtnGet(getCode)
        ToastUtils.showShort(msg)
    }
}
