package com.elvavio.android.app.helper

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

/** The load-more footer of PageHelper's lists: the adapter's plain loading / failed / end row. */
class PageHelper3 : SimpleLoadMoreView()

/** The same footer, for PageHelper's Result.list form. */
typealias PageHelper7 = PageHelper3

/** The same footer, for PageLoadHelper's lists. */
typealias PageLoadHelper3 = PageHelper3
