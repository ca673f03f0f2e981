/*
 * Fetches a task and fills the task detail screen with it. onResponse takes the first task from
 * the result and stores it on the activity. It writes the title, description, type and
 * dispatch-way texts. It turns each of the task's group records into an expandable
 * TaskGroupAdapter entry and moves the header view, plus the student-list footer for sign-up
 * tasks, into that adapter. It also shows the selected-student count. Both the success and the
 * failure paths dismiss the activity's progress bar.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bymu.internship.android.R

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

import java.util.ArrayList

/**
 * Callback for a task-detail request. select is the TextView that shows how many students are
 * chosen. activity is internal so that TaskStudentsClickListener, which receives this callback,
 * can reach it.
 */
internal class TaskDetailLoadCallback(
    internal val activity: TaskDetailActivity,
    private val select: TextView
) : ResultCallback<List<Task>>() {
    @SuppressLint("SetTextI18n")
    override fun onResponse(result: Result<List<Task>>) {
        // Only element 0 of the list is used. data must be non-null and the list non-empty, or
        // this line throws before any view is filled.
        result.data!!.let {
            activity.task = it[0]
            activity.findViewById<TextView>(R.id.name).text = activity.task!!.title
            activity.findViewById<TextView>(R.id.description).text =
                activity.task!!.description
            activity.findViewById<TextView>(R.id.type).text = activity.task!!.typeName
            val dispatchWay = activity.findViewById<TextView>(com.lantabex.android.xiyou.R.id.dispatch_way)
            // arrangeType 1 shows the plan string and 2 the sign_up string. Any other value leaves
            // the dispatch-way text as the layout set it.
            if (activity.task!!.arrangeType == 1) {
                dispatchWay.setText(com.lantabex.android.xiyou.R.string.plan)
            } else if (activity.task!!.arrangeType == 2) {
                dispatchWay.setText(com.lantabex.android.xiyou.R.string.sign_up)
            }
            val taskGroup = activity.findViewById<RecyclerView>(com.luck.picture.lib.R.id.recyclerView)
            taskGroup.layoutManager = LinearLayoutManager(activity)
            val taskGroupData =
                ArrayList<MultiItemEntity>()
            // Each group record gets its own TaskGroup with index i and exactly one sub-item, so
            // three records give three headers indexed 0, 1 and 2. arrangeType is copied onto each
            // record because the adapter reads it per row.
            for (i in 0 until activity.task!!.taskGroupVOList.size) {
                val info = activity.task!!.taskGroupVOList[i]
                info.arrangeType = activity.task!!.arrangeType
                val group = TaskGroup(i)
                group.addSubItem(info)
                taskGroupData.add(group)
            }
            val taskGroupAdapter =
                TaskGroupAdapter(taskGroupData)
            taskGroupAdapter.bindToRecyclerView(taskGroup)
            // Move the layout's header (and footer) views into the adapter
            val header = activity.findViewById<View>(R.id.header)
            (header.parent as ViewGroup).removeView(header)
            // A View can have only one parent, so it must be detached first. Adding it while still
            // attached would throw IllegalStateException.
            taskGroupAdapter.addHeaderView(header)
            // Only sign-up tasks (arrangeType 2) get the student_list footer and its click
            // handler.
            if (activity.task!!.arrangeType == 2) {
                val footer = activity.findViewById<View>(com.lantabex.android.xiyou.R.id.student_list)
                (footer.parent as ViewGroup).removeView(footer)
                taskGroupAdapter.addFooterView(footer)
                footer.setOnClickListener(TaskStudentsClickListener(this))
            }
            // A null student list counts as zero, so the label reads "已选择0人>".
            if (activity.task!!.taskStudentList != null) {
                select.text = "已选择${activity.task!!.taskStudentList.size}人>"
            } else {
                select.text = "已选择0人>"
            }
            // The progress bar is dismissed only after every view is populated.
            ProgressBarHelper.dismiss(activity)
        }
    }

    override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(activity)
    }

}
