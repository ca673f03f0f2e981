/*
 * Checks the new-friends screen as student1 (user 2) sees it: an incoming request from 张华 (3) and
 * student1's own pending request to the teacher (1). Rows are built from the list's adapter; each
 * shows name, description and status, and tapping the status of an incoming request accepts it.
 */
package com.tencent.qcloud.ui

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.lantabex.android.xiyou.ContactsAppTest
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentOrganizationContactsFragment
import com.tencent.TIMFriendResult
import com.tencent.TIMFriendshipManager
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.timchat.model.FriendshipInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FriendshipManageMessageActivityTest : ContactsAppTest() {

    private fun texts(row: View) = listOf(R.id.name, R.id.description, R.id.status).map { row.findViewById<TextView>(it).text.toString() }

    @Test
    fun waitingAcceptingAndAccepted() {
        val ok = object : TIMValueCallBack<TIMFriendResult> {
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess(t: TIMFriendResult) {}
        }
        imAs("3") { TIMFriendshipManager.getInstance().addFriend("2", "我是张华", "", ok) }
        imAs("2") { TIMFriendshipManager.getInstance().addFriend("1", "老师好", "", ok) }
        val contacts = openContacts("student1", StudentOrganizationContactsFragment::class.java)
        click((contacts.parent as View).findViewById(R.id.newFriends))
        val screen = nextScreen()
        val list = screen.findViewById<ListView>(R.id.list)
        val incoming = list.adapter.getView(0, null, list)
        assertEquals(listOf("3", "我是张华", "同意"), texts(incoming))
        assertEquals(listOf("1", "老师好", "等待验证"), texts(list.adapter.getView(1, null, list)))

        // the accept row recycled for the waiting request no longer accepts
        val recycled = list.adapter.getView(1, incoming, list)
        click(recycled.findViewById(R.id.status))
        assertFalse(FriendshipInfo.getInstance().isFriend("3"))

        // A fresh row 0, so the tap below does not go through the recycled view.
        val row = list.adapter.getView(0, null, list)
        click(row.findViewById(R.id.status))
        assertTrue(FriendshipInfo.getInstance().isFriend("3"))
        // A rebuilt row shows the new status.
        assertEquals("已同意", texts(list.adapter.getView(0, null, list))[2])
    }
}
