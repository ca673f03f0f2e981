/*
 * Handles the server's answer to posting a reply under an existing comment. On success it
 * dismisses the spinner, shows the header's comment container, closes the keyboard and clears the
 * reply field. It then inserts a locally built comment at the top of the list and smooth-scrolls
 * to it. On failure it shows the server message and dismisses the spinner.
 */
package com.lantabex.android.xiyou.teacher

import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback

class CommentSubmitCallback(private val holder: CommentReplyHolder, private val commentStr: String) : ResultCallback<Comment>() {
    override fun onResponse(result: Result<Comment>) {
        ProgressBarHelper.dismiss(holder.listener.activity.mThis)
        val adapter = holder.adapter
        val comment: View = adapter.headerLayout.findViewById(R.id.comment_container)
        comment.visibility = View.VISIBLE
        KeyboardUtils.hideSoftInput(holder.listener.activity.mThis)
        // A second hide is queued 500 ms later on the reply field, so the keyboard is closed again
        // if it is still showing at that point.
        holder.listener.commentBackEdit.postDelayed({ KeyboardUtils.hideSoftInput(holder.listener.activity.mThis) }, 500)
        holder.listener.commentBackEdit.setText("")
        // The new row is built from local data, not from result, and its time comes from the
        // device clock.
        val onComment = Comment()
        onComment.commentTime = System.currentTimeMillis()
        onComment.content = commentStr
        onComment.icon = holder.listener.user!!.icon
        onComment.realName = holder.listener.user!!.realName
        onComment.nickName = holder.listener.user!!.nickName
        // The reply target is the replied-to comment's nickName, or its realName when that is
        // null; CommentAdapter shows it after the poster's name.
        onComment.linkCommentUserName = if (holder.comment.nickName != null) holder.comment.nickName else holder.comment.realName
        adapter.addData(0, onComment)
        val smoothScroller = object : LinearSmoothScroller(holder.listener.activity.mThis) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        // The adapter's header sits at position 0, so position 1 is the comment just inserted at
        // data index 0; SNAP_TO_START aligns its top with the top of the list.
        smoothScroller.targetPosition = 1
        val recyclerView = holder.listener.recyclerView
        val layoutManager = recyclerView.layoutManager
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(holder.listener.activity.mThis)
    }

}
