/*
 * Handles the reply to the first list request for StudentTaskFragment. Converted items are added
 * to the shared list before the second request is queued, so first-stage items always come before
 * student tasks, and only LoadStudentTasksCallback then updates the screen.
 */
package com.elvavio.android.student.fragment

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.response.TaskListForAppResponse

/**
 * First stage of loading: fills data with the first response, then chains LoadStudentTasksCallback,
 * which shares this same list.
 */
class LoadCallback(val fragment: StudentTaskFragment,
                   val data: ArrayList<MultiItemEntity>
) : ResultCallback<TaskListForAppResponse>(){
    override fun onResponse(result: Result<TaskListForAppResponse>) {
        data.addAll(SiHelper.convertResponseToVO(result.data))
        //再加载学生任务列表，合并到同一列表中
        Si.service.listStudentTasks(1, 999).enqueue(LoadStudentTasksCallback(this))
    }

    override fun onFailure(code: Int, msg: String) {
        // The toast is shown even after the view is gone. Since the second request is never sent,
        // this method itself must stop the refresh, set the empty layout and update the edit
        // buttons.
        ToastUtils.showShort(msg)
        fragment.view ?: return
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        fragment.adapter.setEmptyView(R.layout.layout_empty_student)
        fragment.setEditBtns()
    }

}
