/*
 * Handles the approvals screen's filter button. It fetches the tasks that have requests and lets
 * the teacher choose one through the activity's taskSelector. It then refreshes the leave, change,
 * score and sign-in lists with that same task. The progress bar shown before the call is dismissed
 * on both success and failure.
 */
package com.lantabex.android.xiyou.teacher

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si

/** The approvals' filter button: picks one of the tasks with requests and reloads the four lists for it. */
class ApproveActivityClickListener(private val activity: ApproveActivity) : TeacherActionBarUtil.OnBtnClickListener {
    override fun onClick(btn: View) {
        ProgressBarHelper.show(activity)
        Si.service.selectApproveTasks(3).enqueue(object : ResultCallback<List<Task>>() {
            override fun onResponse(result: Result<List<Task>>) {
                ProgressBarHelper.dismiss(activity)
                val tasks = result.data
                // A null or empty list both end here with a toast, so the selector never opens
                // empty.
                if (tasks.isNullOrEmpty()) {
                    ToastUtils.showShort("暂无任务")
                    return
                }
                // All four lists are refreshed with the one chosen task, which keeps them showing
                // the same filter.
                activity.taskSelector.show(activity, tasks) { task ->
                    activity.leave.refresh(task)
                    activity.change.refresh(task)
                    activity.score.refresh(task)
                    activity.signIn.refresh(task)
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort(msg)
            }
        })
    }
}
