/*
 * Shows one conversation and sends text into it. onInitView reads the contact id and conversation
 * type from the intent and titles the bar with the friend's shown name, or the raw id for a
 * non-friend. It also binds the adapter to messages. onInitData then loads the latest page, and
 * each successful send appends to the same list. Both use the lateinit conversation, so onInitView
 * must run first.
 */
package com.tencent.qcloud.ui

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.student.ChatInfo
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.tencent.TIMConversation
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMTextElem
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.timchat.adapters.ChatAdapter
import com.tencent.qcloud.timchat.model.FriendshipInfo
import com.tencent.qcloud.timchat.model.Message
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * The chat with one contact (extras "identify" and "type"): the latest messages, and a box to send
 * text.
 */
class ChatActivity : BaseActivity() {
    companion object {
        /** Opens the chat with the poster of a job. */
        fun start(context: Context, info: ChatInfo) {
            // Passes info.type as a serializable extra, which onInitView casts back to
            // TIMConversationType.
            context.startActivity(Intent(context, ChatActivity::class.java).putExtra("identify", info.identify).putExtra("type", info.type))
        }
    }

    // Shown oldest first; the adapter reads this list directly, so every change needs
    // notifyDataSetChanged.
    private val messages = mutableListOf<Message>()
    private lateinit var adapter: ChatAdapter
    private lateinit var conversation: TIMConversation

    override fun onGetContentView() = R.layout.activity_chat

    override fun onInitView() {
        val identify = intent.getStringExtra("identify")!!
        StudentActionBarHelper.init(mThis, FriendshipInfo.getInstance().getProfile(identify)?.name ?: identify)
        conversation = TIMManager.getInstance().getConversation(intent.getSerializableExtra("type") as TIMConversationType, identify)
        adapter = ChatAdapter(this, R.layout.item_chat_message, messages)
        list.adapter = adapter
        btnSend.onClick { send() }
    }

    override fun onInitData() {
        // 20 caps how many messages load; only this one page is ever fetched here.
        conversation.getMessage(20, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onError(code: Int, desc: String?) {
                ToastUtils.showShort(desc)
            }

            override fun onSuccess(list: List<TIMMessage>) {
                messages.addAll(list.reversed().map { Message(it) })
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun send() {
        val text = input.text.toString()
        // Blank or whitespace-only input sends nothing; other text is sent as typed, without
        // trimming.
        if (text.isBlank()) return
        val msg = TIMMessage().apply { addElement(TIMTextElem().also { it.text = text }) }
        conversation.sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
                ToastUtils.showShort(desc)
            }

            override fun onSuccess(sent: TIMMessage) {
                // The message is shown and the input emptied only after the service accepts it; on
                // error the text stays for another try.
                messages.add(Message(sent))
                adapter.notifyDataSetChanged()
                input.setText("")
            }
        })
    }
}
