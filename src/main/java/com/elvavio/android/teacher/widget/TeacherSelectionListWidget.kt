/*
 * A view that inflates its own layout, then wires a TeacherSelectionListAdapter to a PageHelper
 * over that layout's refreshLayout and recyclerView. Each load asks listSelections for the
 * helper's current page, ordered by read_time. Tapping a row opens SelectionDetailActivity with
 * the essay under the "selection" extra.
 */
package com.elvavio.android.teacher.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.elvavio.android.teacher.adapter.TeacherSelectionListAdapter
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Essay
import com.lantabex.android.xiyou.teacher.SelectionDetailActivity
import kotlinx.android.synthetic.main.widget_teacher_selection_list.view.*

/**
 * The excellent essays, newest read first, paged with pull-to-refresh; a row opens the essay.
 */
class TeacherSelectionListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    // Public, so the hosting screen can reach the rows this widget shows.
    val adapter = TeacherSelectionListAdapter()
    // The load listener refers back to this field and reads its pageNo only when a load runs.
    private lateinit var pageHelper: PageHelper<Essay>

    init {
        // Must come first, because refreshLayout and recyclerView used below come from this
        // layout.
        inflate(context, R.layout.widget_teacher_selection_list, this)
        adapter.setOnSingleItemClickListener { _, _, position ->
            ActivityUtils.startActivity(Bundle().apply { putSerializable("selection", adapter.getItem(position)) },
                SelectionDetailActivity::class.java)
        }
        pageHelper = PageHelper(object : PageHelper.OnLoadListener<Essay> {
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Essay>>) {
                Si.service.listSelections(pageHelper.pageNo, PageHelper.pageSize, "read_time").enqueue(resultCallback)
            }
        }, refreshLayout, recyclerView, adapter)
    }
}
