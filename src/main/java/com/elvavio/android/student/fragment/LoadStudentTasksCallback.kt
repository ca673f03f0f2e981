/*
 * Ends the two-stage load by adding student tasks to the list that LoadCallback filled, then
 * giving that list to the fragment's adapter, stopping the refresh indicator and updating the edit
 * buttons. Both handlers return early when the fragment has no view, and both finish with
 * setEditBtns.
 */
package com.elvavio.android.student.fragment

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentTaskResponse
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.helper.isNullOrEmpty
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

class LoadStudentTasksCallback(private val loadCallback: LoadCallback) : ResultCallback<List<StudentTaskResponse.TaskDetail>>() {

    override fun onResponse(result: Result<List<StudentTaskResponse.TaskDetail>>) {
        // Nothing is shown once the fragment's view is gone.
        loadCallback.fragment.view ?: return
        val tasks = SiHelper.convertResponseToTaskListItemVO(result.data)
        // A null or empty conversion adds nothing, so the list keeps only the first-stage items.
        if(!tasks.isNullOrEmpty()){
            loadCallback.data.addAll(tasks)
        }
        // This empty layout is shown when both stages together produce no items.
        loadCallback.fragment.adapter.setEmptyView(R.layout.layout_empty_student)
        loadCallback.fragment.adapter.setNewData(loadCallback.data)
        // The whole student task list arrives in this single request, so no further pages are
        // loaded.
        loadCallback.fragment.adapter.loadMoreEnd()
        loadCallback.fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        loadCallback.fragment.setEditBtns()
    }

    /**
     * The first-stage items already sit in data, so this handler only decides how to display them.
     */
    override fun onFailure(code: Int, msg: String) {
        loadCallback.fragment.view ?: return
        // If the first stage already loaded items, they are shown on their own and no toast is
        // shown.
        if (loadCallback.data.isEmpty()) {
            ToastUtils.showShort(msg)
            loadCallback.fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            loadCallback.fragment.adapter.setEmptyView(R.layout.layout_empty_student)
        } else {
            // Unlike onResponse, this branch sets no empty layout and does not call loadMoreEnd.
            loadCallback.fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            loadCallback.fragment.adapter.setNewData(loadCallback.data)
        }
        loadCallback.fragment.setEditBtns()
    }
}
