/*
 * Binds each essay to a row and attaches two click paths. The row itself opens the essay detail
 * screen. The share button asks the server for share data and hands the answer to
 * EssayShareCallback, together with the row view, the title, the content and the context.
 */
package com.elvavio.android.student.adapter

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.student.activity.EssayDetailActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Essay

/**
 * Excellent essays as rows (title, author, the start of the text); a row opens the essay, and with
 * [showShare] its share button shares it.
 */
class StudentEssayAdapter(private val showShare: Boolean) :
    BaseQuickAdapter<Essay, BaseViewHolder>(R.layout.layout_student_essay_item) {

    override fun convert(helper: BaseViewHolder, item: Essay) {
        // With setGone, the share button is visible only when showShare is true; otherwise it is
        // gone.
        helper.setText(R.id.title, item.title)
            .setText(R.id.name, item.studentName)
            .setText(R.id.content, item.content)
            .setGone(R.id.share, showShare)
        helper.itemView.onClick { EssayDetailActivity.start(item) }
        helper.getView<View>(R.id.share).onClick {
            // The view's context is cast to Activity, so the list must be shown inside an
            // activity.
            ProgressBarHelper.show(it.context as Activity)
            // The request sends the essay id as text along with its pluginKey.
            Si.service.share(item.id.toString(), item.pluginKey)
                .enqueue(EssayShareCallback(helper.itemView, item.title, item.content, it.context))
        }
    }
}
