/*
 * Binds each Essay to a selection row and gives the row's share button a
 * SelectionShareClickListener built from the holder and the essay.
 */
package com.elvavio.android.teacher.adapter

import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Essay

/** Rows of the excellent essays: author, title, the start of the text, and a share button. */
class TeacherSelectionListAdapter : BaseQuickAdapter<Essay, BaseViewHolder>(R.layout.layout_teacher_selection_item) {
    override fun convert(helper: BaseViewHolder, item: Essay) {
        // A nickname that is null or only white space falls back to the student's real name.
        helper.setText(R.id.name, if (StringUtils.isTrimEmpty(item.nickname)) item.studentName else item.nickname)
            .setText(R.id.title, item.title)
            .setText(R.id.content, item.content)
        // A new listener is set on every bind, so a recycled row's share button acts on the essay
        // it now shows.
        helper.getView<View>(R.id.share)
            .setOnClickListener(SelectionShareClickListener(helper, item))
    }
}
