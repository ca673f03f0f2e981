/*
 * Wires the add-inspection screen's pickers and its send button. TasksCallback loads the teacher's
 * tasks and only then makes the task row clickable. HourClickListener and MinuteClickListener fill
 * in the parts of the timeout. All three go through the private pick helper, which shows a
 * one-column options picker and reports the chosen index. ActionBarClickListener reads what these
 * stored on AddInspectionActivity, plus its students, way, notifyWays and timeout, then posts the
 * new inspection and closes the screen on success.
 */
package com.lantabex.android.xiyou.teacher

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si

/** The teacher's running tasks: tapping the task row picks one of them as the inspection's task. */
class TasksCallback(private val activity: AddInspectionActivity, private val spinner: TextView) :
    ResultCallback<List<Task>>() {
    override fun onResponse(result: Result<List<Task>>) {
        ProgressBarHelper.dismiss(activity)
        // A null list becomes empty, so the picker opens with no rows instead of failing.
        val tasks = result.data ?: listOf()
        // The click listener is attached only after the answer arrives; until then, this callback
        // has set nothing on the row.
        spinner.setOnClickListener {
            // The picker shows titles, and the index it returns points back into the same tasks
            // list.
            pick(activity, tasks.map { it.title }) { i ->
                activity.task = tasks[i]
                spinner.text = tasks[i].title
            }
        }
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}

/** Picks the timeout's hours. */
class HourClickListener(
    private val activity: AddInspectionActivity, private val hours: ArrayList<String>, private val hour: TextView
) : View.OnClickListener {
    /**
     * The chosen entry goes both to the activity's hourStr and to the visible text, so the two
     * stay equal.
     */
    override fun onClick(v: View) = pick(activity, hours) {
        activity.hourStr = hours[it]
        hour.text = hours[it]
    }
}

/** Picks the timeout's minutes. */
class MinuteClickListener(
    private val activity: AddInspectionActivity, private val minutes: ArrayList<String>, private val minute: TextView
) : View.OnClickListener {
    override fun onClick(v: View) = pick(activity, minutes) {
        activity.minuteStr = minutes[it]
        minute.text = minutes[it]
    }
}

/**
 * Only the first column's index is passed on, since a single list is set; options2 and options3
 * are ignored.
 */
private fun <T> pick(activity: AddInspectionActivity, items: List<T>, picked: (Int) -> Unit) =
    OptionsPickerView<T>(OptionsPickerView.Builder(activity, object : OptionsPickerView.OnOptionsSelectListener {
        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) = picked(options1)
    })).apply { setPicker(items) }.show()

/**
 * Sends the new inspection: task, students and title are required; the checked channels join the
 * screen's notify ways.
 */
class ActionBarClickListener(
    private val activity: AddInspectionActivity,
    private val title: EditText,
    private val sms: CheckBox,
    private val email: CheckBox,
    private val wx: CheckBox
) : TeacherActionBarUtil.OnBtnClickListener {
    override fun onClick(btn: View) {
        // The checks run in order: task, then students, then title. The first missing one shows
        // its toast and nothing is sent.
        val task = activity.task ?: return ToastUtils.showShort("请先选择要查岗的任务!")
        if (activity.students.isEmpty()) return ToastUtils.showShort("请选择查岗学生!")
        if (title.text.isBlank()) return ToastUtils.showShort("请输入查岗标题!")
        // Appends the checked channels' prefixes in the map's insertion order. For example, if
        // notifyWays were "MAIL_" with sms and wx checked, the result is "MAIL_SMS_WX_".
        val ways = activity.notifyWays + mapOf(sms to "SMS_", email to "EMAIL_", wx to "WX_")
            .filterKeys { it.isChecked }.values.joinToString("")
        ProgressBarHelper.show(activity)
        // Sends the task id, the typed title, the activity's way, the joined channels, its timeout
        // and the selected students' ids.
        Si.service.newInspection(
            NewInspectionRequest(task.id, title.text.toString(), activity.way, ways, activity.getTimeout(),
                activity.students.map { it.studentId })
        ).enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort("查岗已发起")
                // The screen closes only after the server accepts; on failure it stays open, so
                // the teacher can send again.
                activity.finish()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort(msg)
            }
        })
    }
}
