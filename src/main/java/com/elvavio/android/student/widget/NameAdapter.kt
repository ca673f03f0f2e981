package com.elvavio.android.student.widget

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R

/** A filter column: one row per item, showing the name given for it. */
class NameAdapter<T>(private val name: (T) -> String?) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.layout_filter_career_item) {
    override fun convert(helper: BaseViewHolder, item: T) {
        // A null name shows an empty row.
        helper.itemView.findViewById<TextView>(R.id.name).text = name(item)
    }
}
