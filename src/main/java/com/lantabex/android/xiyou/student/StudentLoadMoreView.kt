package com.lantabex.android.xiyou.student

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.lantabex.android.xiyou.R

/** The footer of the student's paged lists: loading, failed (tap to retry) or the end. */
class StudentLoadMoreView : LoadMoreView() {
    /**
     * The base class switches between the three view ids below by state, so each must exist in
     * this layout.
     */
    override fun getLayoutId() = R.layout.quick_view_load_more

    override fun getLoadingViewId() = R.id.load_more_loading_view

    override fun getLoadFailViewId() = R.id.load_more_load_fail_view

    override fun getLoadEndViewId() = R.id.load_more_load_end_view
}
