package com.lantabex.android.xiyou.teacher

import android.os.Handler
import android.os.Looper

/**
 * The wait before another SMS code may be asked for, one for the whole app: the registered callback
 * gets the seconds left each second, then -1 when the wait is over.
 */
object CaptchaUtil {
    private const val TICK = 1
    private var callback: ((Int) -> Unit)? = null
    private var left = 0
    private val handler = Handler(Looper.getMainLooper()) { message ->
        left--
        callback?.invoke(left)
        if (left >= 0) message.target.sendEmptyMessageDelayed(TICK, 1000)
        true
    }

    fun register(callback: (Int) -> Unit) {
        this.callback = callback
    }

    fun start(seconds: Int) {
        handler.removeMessages(TICK)
        left = seconds
        callback?.invoke(left)
        handler.sendEmptyMessageDelayed(TICK, 1000)
    }

    fun isCounting() = handler.hasMessages(TICK)
}
