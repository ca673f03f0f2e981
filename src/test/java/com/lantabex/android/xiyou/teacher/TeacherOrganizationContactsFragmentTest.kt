/*
 * Checks a teacher's block switch on the students group of the contacts tree against the block
 * rows the backend stores for user 1. The fixture starts with 张华 (id 3) blocked and 李明 (id 2) not.
 * The block covers each of the class's students who is not the teacher's friend, even with the
 * group collapsed, and turning it off clears them all.
 */
package com.lantabex.android.xiyou.teacher

import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.lantabex.android.xiyou.ContactsAppTest
import com.lantabex.android.xiyou.R
import com.tencent.TIMFriendResult
import com.tencent.TIMFriendshipManager
import com.tencent.TIMValueCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TeacherOrganizationContactsFragmentTest : ContactsAppTest() {

    /** The ids whose messages the teacher (user 1) blocks, as the server stores them. */
    private fun blocked() = backend.store.rows("imBlocks").filter { it.get("userId").asLong == 1L }.map { it.get("toUserId").asString }.sorted()

    /**
     * single() fails unless exactly one row carries the name.
     */
    private fun marked(list: RecyclerView, name: String) = rows(list, name).single().findViewById<View>(R.id.block).visibility == View.VISIBLE

    /** The tree down to the students of 软件1班, which the app gathers in a "学生" group. */
    private fun openStudents(): RecyclerView {
        val list = openContacts("teacher", TeacherOrganizationContactsFragment::class.java)
        tap(list, "计算机系", "软件1班")
        tap(list, "软件1班", "学生")
        // Now two rows are named 学生: the tree node and, after it, the students group, which the
        // tests take with last().
        tap(list, "学生", "学生", count = 2)
        tap(list, "学生", "张华")
        return list
    }

    @Test
    fun blockingAndUnblockingTheStudentsGroup() {
        val list = openStudents()
        // A lambda, so each check finds the switch in the row as it is now rather than one found
        // before the list changed.
        val switch = { rows(list, "学生").last().findViewById<Switch>(R.id.blockBtn) }
        assertFalse(marked(list, "李明"))
        assertTrue(marked(list, "张华"))
        assertFalse(switch().isChecked)

        click(switch())
        waitUntil("the block") { blocked() == listOf("2", "3") }
        waitUntil("the marks") { marked(list, "李明") && switch().isChecked }

        // Turning the group off clears 张华 too, though he was blocked before the group was.
        click(switch())
        waitUntil("the unblock") { blocked().isEmpty() }
        waitUntil("the marks") { !marked(list, "李明") && !marked(list, "张华") && !switch().isChecked }
    }

    @Test
    fun blockingACollapsedStudentsGroupMarksItsStudents() {
        val list = openStudents()
        click(rows(list, "学生").last())
        waitUntil("the group collapsed") { rows(list, "李明").isEmpty() }
        val switch = rows(list, "学生").last().findViewById<Switch>(R.id.blockBtn)
        click(switch)
        // Waits for the switch to be enabled, taken as the server's answer, before reading the
        // store.
        waitUntil("the answer") { switch.isEnabled }
        assertEquals(listOf("2", "3"), blocked())
        tap(list, "学生", "李明")
        assertTrue(marked(list, "李明") && rows(list, "学生").last().findViewById<Switch>(R.id.blockBtn).isChecked)
    }

    @Test
    fun friendsAreLeftOutOfTheGroupBlock() {
        val accept = object : TIMValueCallBack<TIMFriendResult> {
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            override fun onSuccess(t: TIMFriendResult) {}
        }
        // 李明 (2) becomes the teacher's friend; onError throws, so a failed IM call fails the test.
        imAs("2") { TIMFriendshipManager.getInstance().addFriend("1", "老师好", "", accept) }
        imAs("1") { TIMFriendshipManager.getInstance().addFriendResponse("2", accept) }
        val list = openStudents()
        val switch = rows(list, "学生").last().findViewById<Switch>(R.id.blockBtn)
        assertTrue(switch.isChecked) // the only non-friend, 张华, is blocked

        click(switch)
        waitUntil("the unblock") { blocked().isEmpty() && !marked(list, "张华") }
        click(rows(list, "学生").last().findViewById<Switch>(R.id.blockBtn))
        // The friend 2 stays out of the block.
        waitUntil("the block") { blocked() == listOf("3") }
    }

    @Test
    fun levelsWithoutStudentsGetNoStudentsGroup() {
        val list = openContacts("teacher", TeacherOrganizationContactsFragment::class.java)
        tap(list, "计算机系", "网络1班")
        tap(list, "网络1班", "暂无联系人")
        tap(list, "软件1班", "学生")
        assertEquals(1, rows(list, "学生").size) // 软件1班 holds only the node 学生, no students

        // the node 学生, not loaded yet: its switch blocks nobody
        click(rows(list, "学生").single().findViewById(R.id.blockBtn))
        waitUntil("the answer") { rows(list, "学生").single().findViewById<Switch>(R.id.blockBtn).isEnabled }
        // Only the fixture's block on 3 remains.
        assertEquals(listOf("3"), blocked())
    }
}
