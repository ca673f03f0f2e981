/*
 * Renders a task row with its title, its start-to-finish range in "yyyy.MM.dd-yyyy.MM.dd" form,
 * and a status icon. The icon is picked by comparing the current time with the task's start and
 * finish, and a status of 8 replaces it with the stop icon.
 */
package com.lantabex.android.xiyou.teacher

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TaskAdapter : BaseAdapter<Task, BaseViewHolder>(R.layout.layout_task_item) {
    override fun convert(
        helper: BaseViewHolder,
        item: Task
    ) {
        // taskStartTime and taskFinishTime are forced non-null here and again below, so a task
        // missing either one throws while binding.
        helper.setText(R.id.title, item.title)
            .setText(
                R.id.time, (TimeUtils.millis2String(
                    item.taskStartTime!!, SimpleDateFormat(
                        "yyyy.MM.dd",
                        Locale.getDefault()
                    )
                ) + "-" + TimeUtils.millis2String(
                    item.taskFinishTime!!, SimpleDateFormat(
                        "yyyy.MM.dd",
                        Locale.getDefault()
                    )
                ))
            )
        // With this library, true makes the status view visible, which resets a recycled row
        // before its icon is chosen.
        helper.setGone(R.id.status, true)
        val now: Calendar = Calendar.getInstance(Locale.getDefault())
        val start: Calendar = Calendar.getInstance(Locale.getDefault())
        start.time = TimeUtils.millis2Date(item.taskStartTime!!)
        val end: Calendar = Calendar.getInstance(Locale.getDefault())
        end.time = TimeUtils.millis2Date(item.taskFinishTime!!)
        // before and after are strict comparisons, so a current time exactly equal to the start or
        // the finish falls through to the in-progress icon.
        if (now.before(start)) {
            helper.setImageResource(R.id.status, R.drawable.ic_task_unstart)
        } else if (now.after(end)) {
            helper.setImageResource(R.id.status, R.drawable.ic_task_finish)
        } else {
            helper.setImageResource(R.id.status, R.drawable.ic_task_ing)
        }
        // This check runs last, so status 8 overrides whichever time-based icon was set. A null
        // status keeps the time-based icon.
        if (item.status != null && item.status == 8) {
            helper.setImageResource(R.id.status, R.drawable.ic_stop)
        }
    }

}
