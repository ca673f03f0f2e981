/*
 * Drives a student's chat with a teacher: user 1 sends a message beforehand, then student1 (user
 * 2, 李明) goes through the contacts tree and 王老师's profile to the chat screen. The test reads the
 * message list straight from its adapter, sends a reply and follows the incoming message's avatar
 * to the sender's profile.
 */
package com.tencent.qcloud.ui

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantabex.android.xiyou.ContactsAppTest
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentOrganizationContactsFragment
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMTextElem
import com.tencent.TIMValueCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatActivityTest : ContactsAppTest() {

    /** The text of the row's message, and whether it shows on the right (the user's own). */
    private fun row(list: ListView, position: Int): Pair<String, Boolean> {
        // A null convert view makes the adapter build a fresh row, so no earlier row's state
        // carries over.
        val view = list.adapter.getView(position, null, list)
        val right = view.findViewById<View>(R.id.rightPanel).visibility == View.VISIBLE
        val bubble = view.findViewById<RelativeLayout>(if (right) R.id.rightMessage else R.id.leftMessage)
        return (bubble.getChildAt(0) as TextView).text.toString() to right
    }

    @Test
    fun chattingWithATeacher() {
        imAs("1") {
            val msg = TIMMessage().apply { addElement(TIMTextElem().also { it.text = "李明你好" }) }
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, "2").sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
                override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
                override fun onSuccess(t: TIMMessage) {}
            })
        }
        val contacts = openContacts("student1", StudentOrganizationContactsFragment::class.java)
        tap(contacts, "计算机系", "软件1班")
        tap(contacts, "软件1班", "王老师")
        click(rows(contacts, "王老师").single())
        click(nextScreen().findViewById(R.id.btnChat))
        val chat = nextScreen()
        val list = chat.findViewById<ListView>(R.id.list)
        assertEquals(listOf("李明你好" to false), (0 until list.adapter.count).map { row(list, it) })

        chat.findViewById<EditText>(R.id.input).setText("老师好")
        click(chat.findViewById(R.id.btnSend))
        // The reply is appended after the incoming message, on the right as the user's own.
        assertEquals(listOf("李明你好" to false, "老师好" to true), (0 until list.adapter.count).map { row(list, it) })
        assertEquals("", chat.findViewById<EditText>(R.id.input).text.toString())
        // Two rows with two distinct item ids: the sent message does not take the incoming one's
        // id.
        assertEquals(2, (0 until list.adapter.count).map { list.adapter.getItemId(it) }.distinct().size)

        // The avatar of the left-hand, incoming row leads to its sender, user 1.
        click(list.adapter.getView(0, null, list).findViewById(R.id.leftAvatar))
        val profile = nextScreen()
        assertTrue(profile is ProfileActivity)
        assertEquals("1", profile.intent.getStringExtra("identify"))
    }
}
