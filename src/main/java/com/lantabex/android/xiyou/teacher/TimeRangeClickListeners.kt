package com.lantabex.android.xiyou.teacher

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks one end ([end] 0 start, 1 finish) of a date range: the new task's enrolment window (kept in
 * the activity's enrollStart/enrollEnd), or one row of a group's practice time (kept in [dateTime]
 * and the row's [item] as "yyyy-MM-dd"). A start after the finish is refused.
 */
abstract class RangeEndClickListener(
    private val end: Int,
    private val activity: NewTaskActivity?,
    private val dateTime: Array<String?>,
    private val text: TextView,
    private val item: ArrayList<String>?
) : View.OnClickListener {

    override fun onClick(v: View) {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val ends = if (activity == null) dateTime.toList()
        else listOf(activity.enrollStart, activity.enrollEnd).map { it?.let { c -> format.format(c.time) } }
        val shown = Calendar.getInstance().apply { ends[end]?.let { time = format.parse(it)!! } }
        DatePickerDialog(v.context, { _, year, month, day ->
            val picked = Calendar.getInstance().apply { clear(); set(year, month, day) }
            val date = format.format(picked.time)
            val other = ends[1 - end]
            if (other != null && if (end == 0) date > other else date < other) {
                ToastUtils.showShort("开始时间不能晚于结束时间!")
                return@DatePickerDialog
            }
            text.text = date
            if (activity != null) {
                if (end == 0) activity.enrollStart = picked else activity.enrollEnd = picked
            } else {
                dateTime[end] = date
                while (item!!.size < 2) item.add("")
                item[end] = date
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show()
    }
}

/** Picks the start of the enrolment window or of a practice time row. */
class StartTimeClickListener private constructor(
    activity: NewTaskActivity?, dateTime: Array<String?>, text: TextView, item: ArrayList<String>?
) : RangeEndClickListener(0, activity, dateTime, text, item) {
    constructor(activity: NewTaskActivity, text: TextView) : this(activity, arrayOfNulls(2), text, null)

    constructor(adapter: SelectTimeActivity.SelectTimeAdapter, dateTime: Array<String?>, text: TextView, item: ArrayList<String>) :
            this(null, dateTime, text, item)
}

/** Picks the finish of the enrolment window or of a practice time row. */
class FinishTimeClickListener private constructor(
    activity: NewTaskActivity?, dateTime: Array<String?>, text: TextView, item: ArrayList<String>?
) : RangeEndClickListener(1, activity, dateTime, text, item) {
    constructor(activity: NewTaskActivity, text: TextView) : this(activity, arrayOfNulls(2), text, null)

    constructor(adapter: SelectTimeActivity.SelectTimeAdapter, dateTime: Array<String?>, text: TextView, item: ArrayList<String>) :
            this(null, dateTime, text, item)
}
