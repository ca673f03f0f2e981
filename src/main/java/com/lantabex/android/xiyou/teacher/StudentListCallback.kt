package com.lantabex.android.xiyou.teacher

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.lantabex.android.xiyou.R

/**
 * Fills the student picker with the students the server listed (a node's or a task's): those
 * already chosen show ticked, and a tap on an unlocked row ticks or unticks it.
 */
class StudentListCallback(private val activity: SelectStudentActivity, private val recyclerView: RecyclerView) :
    ResultCallback<List<Student>>() {
    override fun onResponse(result: Result<List<Student>>) {
        ProgressBarHelper.dismiss(activity)
        // A null list shows an empty picker. activity.selects decides which rows start ticked.
        val adapter = activity.StudentAdapter(R.layout.layout_select_student_item, result.data ?: listOf(), activity.selects)
        // Each response replaces the adapter, so a reload starts again from selects.
        activity.adapter = adapter
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            val student = adapter.data[position]
            // Locked students in alreadySelects ignore taps. The lookup uses Student.equals, which
            // compares by userId.
            if (!activity.alreadySelects.contains(student)) {
                student.isSelect = !student.isSelect
                adapter.notifyItemChanged(position)
                // The selection state is checked after every toggle and once more after filling.
                activity.checkSelectStatus()
            }
        }
        activity.checkSelectStatus()
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}

/** The task's students fill the picker the same way. */
typealias TaskStudentListCallback = StudentListCallback
