package com.lantabex.android.xiyou.teacher

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si

/**
 * The new task's submit button: checks the name, the students (each group's in plan mode; in
 * sign-up mode the task's, with its enrolment window) and each group's practice time, then sends
 * what the screen gathered and closes it.
 */
class TeacherActionBarClickListener(
    private val activity: NewTaskActivity,
    private val name: EditText,
    private val titleIntro: EditText,
    private val sms: CheckBox,
    private val email: CheckBox,
    private val wx: CheckBox
) : TeacherActionBarUtil.OnBtnClickListener {

    override fun onClick(btn: View) {
        // taskGroups also holds rows that are not groups; only TaskGroup entries are checked and
        // sent.
        val groups = activity.taskGroups.filterIsInstance<TaskGroup>()
        val signUp = activity.task.arrangeType == 2
        // Checks run in this order, and only the first refusal is shown.
        val refusal = when {
            StringUtils.isTrimEmpty(name.text.toString()) -> "请输入任务名称!"
            // Both enrolment dates must be set; fewer than two non-empty entries refuses.
            signUp && activity.enrollRange.count { it.isNotEmpty() } < 2 -> "请设置报名时间!"
            signUp && activity.info.selectStudents.isEmpty() -> "请选择报名的学生!"
            else -> groups.firstNotNullOfOrNull {
                val group = "分组" + NumberToChn.numberToChn(it.index + 1)
                when {
                    // Each group's settings live in its first sub item.
                    it.getSubItem(0).taskTimeRanges.isNullOrEmpty() -> "请设置${group}的实习时间!"
                    !signUp && it.getSubItem(0).selectStudents.isEmpty() -> "请为${group}选择学生!"
                    else -> null
                }
            }
        }
        if (refusal != null) {
            ToastUtils.showShort(refusal)
            return
        }
        // Always starts with "MAIL_"; SMS and WX ticked gives "MAIL_SMS_WX_".
        activity.noticeWay = "MAIL_" + (if (sms.isChecked) "SMS_" else "") +
                (if (email.isChecked) "EMAIL_" else "") + (if (wx.isChecked) "WX_" else "")
        // The name is trimmed but the intro goes as typed. Unset enrolment dates go as null, and
        // task-level students only in sign-up mode.
        val request = EditTaskRequest(name.text.toString().trim(), titleIntro.text.toString(), activity.type?.id,
            activity.type?.name, activity.task.arrangeType, activity.enrollRange.getOrNull(0),
            activity.enrollRange.getOrNull(1), activity.noticeWay, groups.map { it.getSubItem(0) },
            if (signUp) activity.info.selectStudents else emptyList())
        ProgressBarHelper.show(activity)
        Si.service.editTask(request).enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort("任务已发布")
                // Closes only on success, so a failed send keeps the form.
                activity.finish()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort(msg)
            }
        })
    }
}

/**
 * Picks the task's practice type from those loaded, starting at the last pick, and loads that
 * type's practice ways for the groups' way pickers.
 */
class PracticeTypeClickListener(
    private val activity: NewTaskActivity,
    private val selection: IntArray,
    private val type: TextView
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Does nothing until the types have loaded.
        val types = activity.practiceTypes ?: return
        val picker = OptionsPickerView<String>(OptionsPickerView.Builder(activity, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View) {
                // Remembered so the next opening starts at this pick.
                selection[0] = options1
                activity.type = types[options1]
                type.text = types[options1].name
                ProgressBarHelper.show(activity)
                Si.service.listPracticeWay(types[options1].id).enqueue(object : ResultCallback<List<PracticeWay>>() {
                    override fun onResponse(result: Result<List<PracticeWay>>) {
                        ProgressBarHelper.dismiss(activity)
                        // The ways are replaced, not merged, and only once the request answers; on
                        // failure the old ways stay.
                        activity.adapter!!.practiceWays.clear()
                        activity.adapter!!.practiceWays.addAll(result.data ?: emptyList())
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ProgressBarHelper.dismiss(activity)
                        ToastUtils.showShort(msg)
                    }
                })
            }
        }))
        picker.setPicker(types.map { it.name })
        picker.setSelectOptions(selection[0])
        picker.show()
    }
}

/** The sign-up radio: the groups start afresh in sign-up mode and the enrolment window and the task's student row show. */
class SignUpCheckedListener(
    private val activity: NewTaskActivity,
    private val signUpRange: View,
    private val footerStudent: View,
    private val start: TextView,
    private val finishTime: TextView
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Unchecking does nothing here.
        if (!isChecked) return
        // Resets the groups for sign-up mode (2) before the rest of the screen changes.
        activity.clear(activity.adapter!!, 2)
        signUpRange.visibility = View.VISIBLE
        footerStudent.visibility = View.VISIBLE
        // The old window is dropped, so both dates must be picked again before submit passes.
        activity.enrollRange.clear()
        // The date labels go back to their placeholder texts.
        start.text = "报名起始时间"
        finishTime.text = "报名结束时间"
        // Set last; submit reads it to choose the sign-up rules.
        activity.task.arrangeType = 2
    }
}
