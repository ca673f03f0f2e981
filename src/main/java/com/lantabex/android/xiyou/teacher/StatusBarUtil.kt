package com.lantabex.android.xiyou.teacher

import android.content.Context

/**
 * The system status bar's measures.
 */
object StatusBarUtil {
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
