package com.elvavio.android.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** A BRVAH adapter over one row layout whose rows are filled by [bind]. */
abstract class BaseAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {
    abstract fun bind(helper: BaseViewHolder, item: T)

    /**
     * Forwards BRVAH's convert, so subclasses only implement bind.
     */
    override fun convert(helper: BaseViewHolder, item: T) = bind(helper, item)
}
