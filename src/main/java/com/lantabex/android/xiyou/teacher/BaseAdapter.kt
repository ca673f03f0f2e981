package com.lantabex.android.xiyou.teacher

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Base of the teacher's list adapters: a BRVAH adapter over one row layout. */
abstract class BaseAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId)
