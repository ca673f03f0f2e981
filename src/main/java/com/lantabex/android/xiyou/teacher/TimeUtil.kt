package com.lantabex.android.xiyou.teacher

import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

/** Times as the lists show them. */
object TimeUtil {
    /** Milliseconds (as text) as "yyyy-MM-dd HH:mm"; any other text is shown as it is. */
    fun getTimeString(time: String): String =
        time.toLongOrNull()?.let { TimeUtils.millis2String(it, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)) } ?: time
}
