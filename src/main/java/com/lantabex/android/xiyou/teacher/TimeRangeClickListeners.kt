package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.student.DatePickCallback
import com.lantabex.android.xiyou.student.DatePickerHelper

/**
 * Picks one end ([end] 0 start, 1 finish) of a date range kept in [item] as "yyyy-MM-dd" (the new
 * task's enrolment window, or one row of a group's practice time) and shows it in [text]. A start
 * after the finish is refused.
 */
abstract class RangeEndClickListener(
    private val end: Int,
    private val text: TextView,
    private val item: ArrayList<String>
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Pads a new or short row to two entries so item[end] and item[1 - end] can both be read.
        // "" means that end is not picked yet.
        while (item.size < 2) item.add("")
        DatePickerHelper.pickDate(v.context as Activity, item[end], object : DatePickCallback {
            override fun onPick(dateString: String) {
                val other = item[1 - end]
                // Dates compare as text, which orders "yyyy-MM-dd" correctly. Equal start and
                // finish pass, and any date is taken while the other end is unpicked.
                if (other.isNotEmpty() && if (end == 0) dateString > other else dateString < other) {
                    ToastUtils.showShort("开始时间不能晚于结束时间!")
                    return
                }
                // Nothing is written until the check passes, so a refused pick leaves both the
                // text and the row unchanged.
                text.text = dateString
                item[end] = dateString
            }
        })
    }
}

/** Picks the start of the enrolment window or of a practice time row. */
class StartTimeClickListener(text: TextView, item: ArrayList<String>) : RangeEndClickListener(0, text, item)

/** Picks the finish of the enrolment window or of a practice time row. */
class FinishTimeClickListener(text: TextView, item: ArrayList<String>) : RangeEndClickListener(1, text, item)
