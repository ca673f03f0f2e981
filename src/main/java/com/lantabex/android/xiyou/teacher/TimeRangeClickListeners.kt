package com.lantabex.android.xiyou.teacher

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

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
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        while (item.size < 2) item.add("")
        val shown = Calendar.getInstance().apply { if (item[end].isNotEmpty()) time = format.parse(item[end])!! }
        DatePickerDialog(v.context, { _, year, month, day ->
            val date = format.format(Calendar.getInstance().apply { clear(); set(year, month, day) }.time)
            val other = item[1 - end]
            if (other.isNotEmpty() && if (end == 0) date > other else date < other) {
                ToastUtils.showShort("开始时间不能晚于结束时间!")
                return@DatePickerDialog
            }
            text.text = date
            item[end] = date
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show()
    }
}

/** Picks the start of the enrolment window or of a practice time row. */
class StartTimeClickListener(text: TextView, item: ArrayList<String>) : RangeEndClickListener(0, text, item)

/** Picks the finish of the enrolment window or of a practice time row. */
class FinishTimeClickListener(text: TextView, item: ArrayList<String>) : RangeEndClickListener(1, text, item)
