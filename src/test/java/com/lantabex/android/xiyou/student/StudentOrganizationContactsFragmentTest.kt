/*
 * Opens student1's organization contacts tree and checks expanding departments and classes,
 * blocking a whole "学生" group, and opening a contact's profile. Blocks are read back from the
 * local_blocks table of DataStore's database, so the test sees which user identifiers the switch
 * actually stored.
 */
package com.lantabex.android.xiyou.student

import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.elvavio.android.app.DataStore
import com.lantabex.android.xiyou.ContactsAppTest
import com.lantabex.android.xiyou.R
import com.tencent.qcloud.ui.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class StudentOrganizationContactsFragmentTest : ContactsAppTest() {

    /**
     * Reads every identify value with a raw query; the sequence ends once moveToNext returns
     * false, and use closes the cursor.
     */
    private fun localBlocks(): List<String> =
        DataStore.daoSession!!.database.rawQuery("SELECT identify FROM local_blocks", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /**
     * Takes the last row titled title, so when several rows match, the switch of the last one is
     * used.
     */
    private fun switchOf(list: RecyclerView, title: String) = rows(list, title).last().findViewById<Switch>(R.id.blockBtn)

    @Test
    fun treeBlockingTheStudentsGroupAndAProfile() {
        val list = openContacts("student1", StudentOrganizationContactsFragment::class.java)
        tap(list, "计算机系", "软件1班")
        assertTrue(rows(list, "网络1班").isNotEmpty())
        tap(list, "软件1班", "王老师")
        tap(list, "学生", "张华")
        assertTrue(rows(list, "李明").isEmpty()) // the user is not among the contacts

        click(switchOf(list, "学生"))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1) // 7天
        assertTrue(switchOf(list, "学生").isChecked)
        // Blocking the group stores the identify of each loaded student; here that is only "3",
        // the same identify that 张华's profile receives.
        assertEquals(listOf("3"), localBlocks())

        click(switchOf(list, "学生"))
        assertFalse(switchOf(list, "学生").isChecked)
        // Turning the switch off removes the group's blocks again.
        assertEquals(emptyList<String>(), localBlocks())

        click(rows(list, "张华").last())
        val profile = nextScreen()
        assertTrue(profile is ProfileActivity)
        assertEquals("3", profile.intent.getStringExtra("identify"))
    }

    @Test
    fun groupsWithoutStudents() {
        val list = openContacts("student1", StudentOrganizationContactsFragment::class.java)
        tap(list, "计算机系", "网络1班")
        tap(list, "网络1班", "暂无联系人")
        tap(list, "软件1班", "学生")

        // the students group, not loaded yet: blocking it blocks nobody
        click(switchOf(list, "学生"))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(switchOf(list, "学生").isChecked)
        // The switch shows as on, yet local_blocks stays empty because the group's students were
        // never loaded.
        assertEquals(emptyList<String>(), localBlocks())
    }
}
