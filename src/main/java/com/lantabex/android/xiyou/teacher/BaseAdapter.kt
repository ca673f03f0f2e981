package com.lantabex.android.xiyou.teacher

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The teacher screens' list adapter: rows of [layoutResId], bound in convert. */
abstract class BaseAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId)
