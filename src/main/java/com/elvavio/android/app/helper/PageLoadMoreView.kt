package com.elvavio.android.app.helper

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

/** The load-more footer of PageHelper's and PageLoadHelper's lists: the adapter's plain loading / failed / end row. */
class PageLoadMoreView : SimpleLoadMoreView()
