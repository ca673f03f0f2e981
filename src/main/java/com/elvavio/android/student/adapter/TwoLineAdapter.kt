package com.elvavio.android.student.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R

/** Rows of a plain list: a title and a line below it, taken from each item by [lines]. */
class TwoLineAdapter<T>(private val lines: (T) -> Pair<String?, String?>) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.layout_student_two_line_item) {

    override fun convert(helper: BaseViewHolder, item: T) {
        val (title, desc) = lines(item)
        helper.setText(R.id.title, title).setText(R.id.desc, desc).setGone(R.id.desc, desc != null)
    }
}
