package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils

/**
 * The wait before another SMS code may be asked for, one for the whole app: the registered callback
 * gets the seconds left each second, then -1 when the wait is over.
 */
object CaptchaUtil {
    private const val TICK = 1
    private var callback: ((Int) -> Unit)? = null
    private var left = 0
    /**
     * Each tick lowers the count and reports it, and the chain stops after -1. For example,
     * start(3) reports 3, 2, 1, 0, -1.
     */
    private val handler = Handler(Looper.getMainLooper()) { message ->
        left--
        callback?.invoke(left)
        if (left >= 0) message.target.sendEmptyMessageDelayed(TICK, 1000)
        true
    }

    /**
     * Holds one callback at a time, so registering replaces the previous one.
     */
    fun register(callback: (Int) -> Unit) {
        this.callback = callback
    }

    fun start(seconds: Int) {
        // Drops a running countdown so two chains never tick at once.
        handler.removeMessages(TICK)
        left = seconds
        callback?.invoke(left)
        handler.sendEmptyMessageDelayed(TICK, 1000)
    }

    /**
     * True only while a tick is queued, which lasts until -1 has been reported.
     */
    fun isCounting() = handler.hasMessages(TICK)

    fun unregister() {
        callback = null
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
