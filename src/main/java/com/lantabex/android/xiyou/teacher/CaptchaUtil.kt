package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils

/**
 * The resend countdown of an SMS code: the registered callback gets the seconds left once a second,
 * then -1 when the code may be asked for again.
 */
object CaptchaUtil {
    private val handler = Handler(Looper.getMainLooper())
    private var callback: ((Int) -> Unit)? = null
    private var left = -1

    private val tick = object : Runnable {
        override fun run() {
            left--
            callback?.invoke(left)
            if (left >= 0) handler.postDelayed(this, 1000)
        }
    }

    fun register(callback: (Int) -> Unit) {
        this.callback = callback
    }

    fun unregister() {
        callback = null
    }

    fun isCounting() = left >= 0

    fun start(seconds: Int) {
        handler.removeCallbacks(tick)
        left = seconds
        callback?.invoke(left)
        handler.postDelayed(tick, 1000)
    }

    /** The code was sent: tells the user and starts the 60 s countdown. */
    fun show(activity: Activity) {
        if (activity.isFinishing) return
        ToastUtils.showShort("验证码已发送")
        start(60)
    }
}

/** Shows the countdown on the get-code button, which is enabled again when it ends. */
class CaptchaCallback(private val context: TextView) : (Int) -> Unit {
    override fun invoke(second: Int) {
        context.isEnabled = second < 0
        context.text = if (second < 0) "获取验证码" else "${second}秒"
    }
}
