/*
 * Shows the essay from the "essay" extra right away, then fetches its details by id and plugin key
 * and shows those instead. bind() is the one place that fills the views and the share button, so
 * it runs twice: first with the intent's copy, then with the server's. start() is the way in,
 * because onInitView casts the extra to Essay.
 */
package com.elvavio.android.student.activity

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Essay
import kotlinx.android.synthetic.main.activity_essay_detail.*

/** An excellent essay in full, with a share button. */
class EssayDetailActivity : BaseActivity() {

    lateinit var item: Essay

    override fun onGetContentView() = R.layout.activity_essay_detail

    override fun onInitView() {
        item = intent.getSerializableExtra("essay") as Essay
        bind()
    }

    override fun onInitData() {
        Si.service.selectionDetail(item.id, item.getPluginKeyToInt()).enqueue(object : ResultCallback<Essay>() {
            override fun onResponse(result: Result<Essay>) {
                // When data is null, the intent's copy stays on screen instead of being blanked.
                item = result.data ?: return
                bind()
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
            }
        })
    }

    private fun bind() {
        essayTitle.text = item.title
        author.text = item.studentName
        time.text = item.commitTime
        // Uses fullContent when the server supplies it, otherwise the short content.
        content.text = item.fullContent ?: item.content
        share.onClick(listener = EssayShareClickListener(this, item))
    }

    companion object {
        fun start(essay: Essay) {
            ActivityUtils.startActivity(Bundle().apply { putSerializable("essay", essay) }, EssayDetailActivity::class.java)
        }
    }
}
