/*
 * Shows a task the student has not joined yet, given by the "id" extra, with one row per group.
 * onInitData calls studentTaskDetail with status -2 and the task id. Each returned TaskDetail adds
 * its taskGroup as a row, and the first one's title heads the screen. A row's buttons open the
 * group's requirements or enrol in it. Enrolling posts a sticky StudentTaskFragmentRefreshEvent
 * before closing, and a failed load closes the screen.
 */
package com.lantabex.android.xiyou.student

import android.view.LayoutInflater
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.activity.StudentPracticeRequestActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.StudentTaskFragmentRefreshEvent
import kotlinx.android.synthetic.main.activity_student_un_enroll_task.*
import org.greenrobot.eventbus.EventBus

/** A task the student has not enrolled in: its groups, each with its requirements and enrolment. */
class StudentUnEnrollTaskActivity : BaseActivity() {
    /**
     * Set in onInitData before any row exists, so the row buttons read the loaded id.
     */
    private var taskId = -1L

    override fun onGetContentView() = R.layout.activity_student_un_enroll_task

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "报名")
    }

    override fun onInitData() {
        taskId = intent.getLongExtra("id", -1)
        ProgressBarHelper.show(mThis)
        Si.service.studentTaskDetail(-2, taskId).enqueue(object : ResultCallback<List<StudentTaskResponse.TaskDetail>>() {
            override fun onResponse(result: Result<List<StudentTaskResponse.TaskDetail>>) {
                ProgressBarHelper.dismiss(mThis)
                unEnrollTaskTitle.text = result.data?.firstOrNull()?.title
                // An empty or null list adds no rows and leaves the title blank.
                result.data?.forEach { addGroup(it.taskGroup) }
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
                finish()
            }
        })
    }

    private fun addGroup(group: StudentTaskResponse.TaskGroup) {
        // attachToRoot is false, so the container's layout params apply while addView below adds
        // the row once.
        val row = LayoutInflater.from(mThis).inflate(R.layout.layout_unenroll_group_item, groupContainer, false)
        row.findViewById<TextView>(R.id.groupItemName).text = group.groupName
        row.findViewById<TextView>(R.id.groupRequestBtn).onClick {
            StudentPracticeRequestActivity.start(taskId, group.groupId)
        }
        row.findViewById<TextView>(R.id.groupEnrollBtn).onClick { enroll(group.groupId) }
        groupContainer.addView(row)
    }

    private fun enroll(groupId: Long) {
        ProgressBarHelper.show(mThis)
        Si.service.enroll(taskId, groupId).enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort("报名成功")
                // Sticky, so a task list that has not subscribed yet still gets the event when it
                // registers.
                EventBus.getDefault().postSticky(StudentTaskFragmentRefreshEvent())
                finish()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }
}
