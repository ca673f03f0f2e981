package com.lantabex.android.xiyou.teacher

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Base of the teacher's one-layout lists: each row of [layoutResId] is filled by `convert`. */
abstract class BaseAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId)
