/*
 * Loads one task by the id in the "taskId" extra and hands the result to TaskDetailLoadCallback,
 * together with the select view. The click listeners below each open a dialog of names: the
 * students who may enrol in the task, a group's students, or a group's attachment names.
 * TaskStudentsClickListener reads the task through the callback's activity, so task must be set
 * before that click.
 */
package com.lantabex.android.xiyou.teacher

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R

/** A task's details (extra "taskId"), filled by [TaskDetailLoadCallback]. */
class TaskDetailActivity : BaseActivity() {
    /**
     * Stays null until assigned; TaskStudentsClickListener's !! needs it set.
     */
    var task: Task? = null

    override fun onGetContentView() = R.layout.activity_task_detail

    override fun onInitView() = TeacherActionBarUtil.init(this, R.string.task_detail)

    override fun onInitData() {
        ProgressBarHelper.show(this)
        // A missing extra sends id 0.
        Si.service.taskDetail(intent.getLongExtra("taskId", 0))
            .enqueue(TaskDetailLoadCallback(this, findViewById(R.id.select)))
    }
}

/** Lists names in a dialog under a title. */
internal fun showNames(context: Context, title: String, names: List<String?>) {
    // The OK button has no listener, so it only closes the dialog.
    AlertDialog.Builder(context).setTitle(title).setItems(names.toTypedArray(), null)
        .setPositiveButton(R.string.ok, null).show()
}

/** Lists the students who may enrol in a sign-up task. */
internal class TaskStudentsClickListener(private val callback: TaskDetailLoadCallback) : View.OnClickListener {
    override fun onClick(v: View) =
        showNames(v.context, "报名学生", callback.activity.task!!.taskStudentList.map { it.realName })
}

/** Lists a group's students. */
internal class GroupStudentsClickListener(private val info: TaskGroupInfo) : View.OnClickListener {
    /**
     * The title falls back to "学生" when the group has no name.
     */
    override fun onClick(v: View) = showNames(v.context, info.groupName ?: "学生", info.taskStudentList!!.map { it.realName })
}

/** Lists a group's attachments. */
internal class GroupAttachmentsClickListener(private val info: TaskGroupInfo) : View.OnClickListener {
    override fun onClick(v: View) = showNames(v.context, "附件", info.uploadResources!!.map { it.resName })
}
