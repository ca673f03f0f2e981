/*
 * Exercises 王老师's (user 1) profile as student1 (user 2) opens it from the contacts tree: blocking
 * his messages, starting a chat, and for a friend the remark, the group, deletion and the
 * blacklist. Friendships are made beforehand through IM calls run as each user, whose onError
 * throws so a failed call fails the test. Each change is checked on the screen and in
 * FriendshipInfo, and block changes in the backend's imBlocks rows.
 */
package com.tencent.qcloud.ui

import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.elvavio.android.app.helper.ProgressBarHelper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ProfileActivityTest : ContactsAppTest() {

    /** student1's contacts, down to 王老师 (user 1), and his profile. */
    private fun openTeachersProfile(): ProfileActivity {
        val list = openContacts("student1", StudentOrganizationContactsFragment::class.java)
        tap(list, "计算机系", "软件1班")
        tap(list, "软件1班", "王老师")
        click(rows(list, "王老师").single())
        val profile = nextScreen() as ProfileActivity
        // The progress bar hides once the profile has its relation to the user, so the switches
        // and lines hold their real state.
        waitUntil("the relation") { !ProgressBarHelper.isShow(profile) }
        return profile
    }

    /** 王老师 accepted student1's request; student1 put him in the group 老师们. */
    private fun befriendTeacher() {
        val ok = object : TIMValueCallBack<TIMFriendResult> {
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess(t: TIMFriendResult) {}
        }
        imAs("2") { TIMFriendshipManager.getInstance().addFriend("1", "老师好", "老师们", ok) }
        imAs("1") { TIMFriendshipManager.getInstance().addFriendResponse("2", ok) }
    }

    /**
     * The line's last TextView child, taken as the value it shows.
     */
    private fun content(line: LineControllerView) = (0 until line.childCount).map { line.getChildAt(it) }
        .filterIsInstance<TextView>().last().text.toString()

    @Test
    fun blockingChatsAndStartingAChat() {
        var profile = openTeachersProfile()
        val block = profile.findViewById<Switch>(R.id.blockBtn)
        assertFalse(block.isChecked)
        click(block)
        // Student1 is user 2, so the block is the row from 2 to 1.
        waitUntil("the block") { backend.store.rows("imBlocks").any { it.get("userId").asLong == 2L && it.get("toUserId").asString == "1" } }

        // A fresh profile from the same intent shows the block it reads back from the server.
        profile = launch(profile.intent) as ProfileActivity
        waitUntil("the relation") { profile.findViewById<Switch>(R.id.blockBtn).isChecked }

        click(profile.findViewById(R.id.btnChat))
        val chat = nextScreen()
        assertTrue(chat is ChatActivity)
        assertEquals("1", chat.intent.getStringExtra("identify"))
        assertTrue(profile.isFinishing)
    }

    @Test
    fun aFriendsRemarkGroupAndDeletion() {
        befriendTeacher()
        val profile = openTeachersProfile()
        val group = profile.findViewById<LineControllerView>(R.id.group)
        assertEquals("老师们", content(group))

        click(profile.findViewById(R.id.remark))
        // The remark is edited in a screen started for a result; the test launches that intent
        // itself and hands the result back with receiveResult, since Robolectric does not deliver
        // results between activities by itself.
        val request = shadowOf(profile).nextStartedActivityForResult
        val update = launch(request.intent)
        update.findViewById<EditText>(R.id.input).setText("班主任")
        click(update.findViewById(R.id.action_bar_text_btn))
        assertTrue(update.isFinishing)
        shadowOf(profile).receiveResult(request.intent, shadowOf(update).resultCode, shadowOf(update).resultIntent)
        assertEquals("班主任", content(profile.findViewById(R.id.remark)))
        assertEquals("班主任", FriendshipInfo.getInstance().getProfile("1")!!.remark)

        click(group)
        waitUntil("the group list") { ShadowAlertDialog.getLatestAlertDialog() != null }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // 默认分组
        assertEquals("默认分组", content(group))
        // 默认分组, the first item, is stored as no group name (null).
        assertEquals(null, FriendshipInfo.getInstance().getProfile("1")!!.groupName)

        click(profile.findViewById(R.id.btnDel))
        assertEquals("删除好友成功", latestToast())
        assertTrue(profile.isFinishing)
        assertFalse(FriendshipInfo.getInstance().isFriend("1"))
    }

    /** Picks [name] from the group list that a tap on the group line opens. */
    private fun pickGroup(profile: ProfileActivity, name: String) {
        click(profile.findViewById(R.id.group))
        // isShowing, not just non-null: after an earlier pick the latest dialog may be the
        // dismissed one.
        waitUntil("the group list") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val groups = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Items are found by name, so the test does not depend on the order of the groups.
        groups.clickOnItem(groups.items.indexOf(name))
    }

    @Test
    fun changingAGroupAgainAndAFailedChange() {
        befriendTeacher()
        val ok = object : TIMValueCallBack<TIMFriendResult> {
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess(t: TIMFriendResult) {}
        }
        // 2 befriends 3 into 同学们 so that group exists to be picked.
        imAs("2") { TIMFriendshipManager.getInstance().addFriend("3", "你好", "同学们", ok) }
        imAs("3") { TIMFriendshipManager.getInstance().addFriendResponse("2", ok) }
        val profile = openTeachersProfile()
        val group = profile.findViewById<LineControllerView>(R.id.group)
        pickGroup(profile, "同学们")
        // A second move, back to the default, stores null again.
        pickGroup(profile, "默认分组")
        assertEquals("默认分组", content(group))
        assertEquals(null, FriendshipInfo.getInstance().getProfile("1")!!.groupName)

        // 王老师 ends the friendship: the move fails and the line keeps the group it showed
        pickGroup(profile, "同学们")
        imAs("1") {
            TIMFriendshipManager.getInstance().delFriend(listOf("2"), object : TIMValueCallBack<List<TIMFriendResult>> {
                override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
                override fun onSuccess(t: List<TIMFriendResult>) {}
            })
        }
        imAs("2") {}
        pickGroup(profile, "默认分组")
        assertEquals("修改分组失败", latestToast())
        assertEquals("同学们", content(group))
    }

    @Test
    fun blacklistingAFriend() {
        befriendTeacher()
        val profile = openTeachersProfile()
        val line = profile.findViewById<LineControllerView>(R.id.blackList)
        click((0 until line.childCount).map { line.getChildAt(it) }.filterIsInstance<Switch>().single())
        assertEquals("已加入黑名单", latestToast())
        assertTrue(profile.isFinishing)
        assertFalse(FriendshipInfo.getInstance().isFriend("1"))
    }
}
