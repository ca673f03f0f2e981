/*
 * Groups small helpers: a runner that swallows exceptions, a last-character string replacement, a
 * picker style preset, and click handlers that drop repeated clicks. Each click helper keeps its
 * last-click time in its own listener closure, so the interval counts per view or adapter.
 */
package com.elvavio.android.student.util

import android.graphics.Color
import android.os.SystemClock
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Exceptions are only printed and never rethrown; Errors still propagate because only Exception is
 * caught.
 */
fun tryCatchRun(runnable: () -> Unit) {
    try {
        runnable()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Replaces only the last match: "a.b.c".replaceLast('.', "_") gives "a.b_c". A string without
 * oldValue comes back unchanged.
 */
fun String.replaceLast(oldValue: Char, newValue: String): String {
    val index = lastIndexOf(oldValue)
    return if (index == -1) this else this.replaceRange(index, index+1, newValue)
}

fun OptionsPickerView.Builder.setXiYouStyle(): OptionsPickerView.Builder {
    return setTextColorCenter(Color.parseColor("#333333"))
        .setSubmitColor(Color.parseColor("#FFbc00"))
        .setCancelColor(Color.parseColor("#FFbc00"))
        .setDividerColor(Color.TRANSPARENT)
        .setTextColorCenter(Color.parseColor("#333333"))
        .setTextColorOut(Color.parseColor("#999999"))
        .setTitleSize(16)
        .setSubCalSize(15)
}



fun View.onClick(
    debounceTime: Long = 800,
    action: (v: View) -> Unit
) {
    var lastClickTime: Long = 0
    this.setOnClickListener { v ->
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return@setOnClickListener
        action(v)
        lastClickTime = SystemClock.elapsedRealtime()
    }
}

fun BaseQuickAdapter<*, *>.setOnSingleItemClickListener(
    debounceTime: Long = 800,
    action: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    var lastClickTime: Long = 0
    this.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return@OnItemClickListener
        action(adapter, view, position)
        lastClickTime = SystemClock.elapsedRealtime()
    }
}

fun View.onClick(
    debounceTime: Long = 800,
    listener: View.OnClickListener?
) {
    var lastClickTime: Long = 0
    this.setOnClickListener { v ->
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return@setOnClickListener
        listener?.onClick(v)
        lastClickTime = SystemClock.elapsedRealtime()
    }
}

val appNameWithVersion = "实习就业V${AppUtils.getAppVersionName()}_${AppUtils.getAppVersionCode()}"
