package com.elvavio.android.app.helper

import android.widget.TextView
import com.lantabex.android.xiyou.teacher.CaptchaUtil

/** The states of a "get code" button. */
object CaptchaHelper {
    fun setBtnGetting(btn: TextView) {
        btn.text = "获取中..."
        btn.isEnabled = false
    }

    fun recoverBtnGet(btn: TextView) {
        btn.text = "获取验证码"
        btn.isEnabled = true
    }

    /** Shows on [btn] the wait before another code (CaptchaUtil's countdown), then frees it. */
    fun countDown(btn: TextView, seconds: Int = 60) {
        CaptchaUtil.register {
            // A tick below zero ends the wait and frees the button; zero itself still shows "0s",
            // disabled.
            if (it < 0) recoverBtnGet(btn) else {
                btn.text = "${it}s"
                btn.isEnabled = false
            }
        }
        CaptchaUtil.start(seconds)
    }
}
