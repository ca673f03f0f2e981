package com.tencent.qcloud.timchat.model

import android.content.Context
import android.view.View
import android.widget.TextView
import com.tencent.TIMMessage
import com.tencent.TIMTextElem
import com.tencent.qcloud.timchat.adapters.ChatAdapter

/**
 * A chat message ([message]) as a row shows it: the user's own on the right, others' on the left
 * with the sender's avatar.
 */
class Message(val message: TIMMessage) {
    val isSelf: Boolean get() = message.isSelf
    val avatar: String? get() = message.senderProfile?.faceUrl

    /** The message's text. */
    val summary: String
        get() = (0 until message.elementCount).mapNotNull { (message.getElement(it.toInt()) as? TIMTextElem)?.text }.joinToString("")

    /**
     * Every panel and status view is reset because rows are reused. Only text elements show, so a
     * message without text gets an empty bubble.
     */
    fun showMessage(viewHolder: ChatAdapter.ViewHolder?, context: Context) {
        val holder = viewHolder ?: return
        holder.leftPanel!!.visibility = if (isSelf) View.GONE else View.VISIBLE
        holder.rightPanel!!.visibility = if (isSelf) View.VISIBLE else View.GONE
        holder.systemMessage!!.visibility = View.GONE
        holder.sending!!.visibility = View.GONE
        holder.error!!.visibility = View.GONE
        holder.sender!!.visibility = View.GONE
        holder.rightDesc!!.visibility = View.GONE
        val bubble = if (isSelf) holder.rightMessage!! else holder.leftMessage!!
        // Clears the bubble first, or a reused row would stack old text under the new.
        bubble.removeAllViews()
        bubble.addView(TextView(context).apply { text = summary })
    }
}
