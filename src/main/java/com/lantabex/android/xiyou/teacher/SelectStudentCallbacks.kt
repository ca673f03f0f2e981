package com.lantabex.android.xiyou.teacher

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.lantabex.android.xiyou.R

/** Shows a node's students as a checklist: a tap on a row ticks or unticks it. */
open class StudentListCallback(
    private val activity: SelectStudentActivity,
    private val recyclerView: RecyclerView
) : ResultCallback<List<Student>>() {

    override fun onResponse(result: Result<List<Student>>) {
        ProgressBarHelper.dismiss(activity)
        val adapter = activity.StudentAdapter(R.layout.layout_select_student_item, result.data ?: emptyList(), activity.selects)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].isSelect = !adapter.data[position].isSelect
            adapter.notifyDataSetChanged()
            activity.checkSelectStatus()
        }
        activity.adapter = adapter
        adapter.bindToRecyclerView(recyclerView)
        activity.checkSelectStatus()
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}

/** Shows a task's students as a checklist. */
class TaskStudentListCallback(activity: SelectStudentActivity, recyclerView: RecyclerView) :
    StudentListCallback(activity, recyclerView)
