package com.lantabex.android.xiyou.teacher

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.helper.PictureSelectorHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.ResultCallback
import com.jalsatix.android.Si
import com.luck.picture.lib.entity.LocalMedia

/**
 * The "selection" extra is read again on each access. The cast fails if the extra is missing or is
 * not an Essay.
 */
private val SelectionDetailActivity.selection get() = intent.getSerializableExtra("selection") as Essay

/** A tap on a comment opens the reply box under the list, addressed to that comment's author. */
class CommentItemClickListener(
    val activity: SelectionDetailActivity,
    private val backEdit: View,
    val commentBackEdit: EditText,
    private val sendBack: TextView,
    val user: User?,
    val recyclerView: RecyclerView
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val comment = adapter.getItem(position) as Comment
        backEdit.visibility = View.VISIBLE
        // Falls back to realName when there is no nickname.
        commentBackEdit.hint = "回复 " + (comment.nickName ?: comment.realName)
        KeyboardUtils.showSoftInput(commentBackEdit)
        @Suppress("UNCHECKED_CAST")
        sendBack.setOnClickListener(CommentReplyHolder(this, comment, adapter as BaseQuickAdapter<Comment, BaseViewHolder>))
    }
}

/** The reply box's send button for one comment: sends the reply (CommentSubmitCallback shows it). */
class CommentReplyHolder(
    val listener: CommentItemClickListener,
    val comment: Comment,
    val adapter: BaseQuickAdapter<Comment, BaseViewHolder>
) : View.OnClickListener {
    override fun onClick(v: View) {
        val commentStr = listener.commentBackEdit.text.toString()
        // Whitespace-only text is refused before any request is made.
        if (StringUtils.isTrimEmpty(commentStr)) {
            ToastUtils.showShort("请输入评论内容!")
            return
        }
        val selection = listener.activity.selection
        ProgressBarHelper.show(listener.activity.mThis)
        // Requires the essay's studentId to be non-null; the !! throws otherwise.
        Si.service.comment(selection.pluginKey, selection.id, comment.id, commentStr, selection.studentId!!, comment.id)
            .enqueue(CommentSubmitCallback(this, commentStr))
    }
}

/** The reply box closes with the keyboard. */
class SoftInputChangedListener(private val backEdit: View, private val commentEdit: EditText) :
    KeyboardUtils.OnSoftInputChangedListener {
    override fun onSoftInputChanged(height: Int) {
        // A height of 0 means the keyboard has closed. Any other height leaves the box as it is.
        if (height == 0) {
            backEdit.visibility = View.GONE
            commentEdit.clearFocus()
        }
    }
}

/** A tap on the essay's picture [index] previews the essay's pictures from there. */
class ImageClickListener(
    private val activity: SelectionDetailActivity,
    private val medias: ArrayList<LocalMedia>,
    private val index: Int
) : View.OnClickListener {
    /**
     * index counts into medias, so it must lie within its bounds.
     */
    override fun onClick(v: View) = PictureSelectorHelper.preview(activity, medias, index)
}

/** Loads the essay's comments page by page. */
class LoadListener(private val activity: SelectionDetailActivity) : PageHelper.OnLoadListener<Comment> {
    override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Comment>>) {
        val selection = activity.selection
        // refresh is not read, so the page loaded depends only on pageUtil.pageNo.
        Si.service.listComment(selection.pluginKey, selection.id, activity.pageUtil.pageNo, PageHelper.pageSize)
            .enqueue(resultCallback)
    }
}
