/*
 * A popup whose view is a white RecyclerView built in code, with an adapter that shows each
 * TaskDetail's title in a single-line row. The adapter getter casts the list's adapter back to its
 * typed form, so callers can set data and listen for clicks through it.
 */
package com.jalsatix.android

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.student.StudentTaskResponse.TaskDetail
import razerdp.basepopup.BasePopupWindow

/** A popup list of the student's tasks, one title a row, to pick one from. */
class Spinner(context: Activity) : BasePopupWindow(context) {
    /**
     * Assigned in onCreatePopupView; the adapter getter reads it, so it must run after the popup
     * view exists.
     */
    private lateinit var list: RecyclerView

    @Suppress("UNCHECKED_CAST")
    val adapter: BaseQuickAdapter<TaskDetail, BaseViewHolder>?
        get() = list.adapter as BaseQuickAdapter<TaskDetail, BaseViewHolder>?

    override fun onCreatePopupView(): View = RecyclerView(context).apply {
        list = this
        layoutManager = LinearLayoutManager(context)
        setBackgroundColor(0xFFFFFFFF.toInt())
        // bindToRecyclerView attaches the adapter to this list, which is where the adapter getter
        // finds it.
        object : BaseQuickAdapter<TaskDetail, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override fun convert(helper: BaseViewHolder, item: TaskDetail) {
                helper.setText(android.R.id.text1, item.title)
            }
        }.bindToRecyclerView(this)
    }
}
