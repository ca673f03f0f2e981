/*
 * Checks the teacher's main screen after login. home() logs in as the teacher and waits for the
 * excellent-essay list; the tests then inspect the banner, the shortcut buttons and the essay
 * rows. Each shortcut tap is checked by starting the screen it launched with nextScreen(). Sharing
 * is checked through the dialog a row's share button opens and the share row the server recorded.
 */
package com.elvavio.android.teacher.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elvavio.android.teacher.adapter.TeacherSelectionListAdapter
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.StatisticsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class TeacherMainActivityTest : AppTest() {

    /** The teacher's main screen, its home tab showing once the excellent essays arrived. */
    private fun home(): Activity {
        val main = login("teacher", "123456")
        // The teacher lands on the main screen straight from login, with no enter step as for
        // students.
        assertTrue(main is TeacherMainActivity)
        waitUntil("the essays") { "第一周实习日志" in texts(main) }
        return main
    }

    @Test
    fun homeShowsBannerShortcutsAndExcellentEssays() {
        val main = home()
        // The banner pager holds three pages.
        assertEquals(3, main.findViewById<ViewPager>(R.id.banner).adapter!!.count)
        val texts = texts(main)
        assertTrue(texts.containsAll(listOf("签到", "手册", "成绩", "审批", "统计", "小明", "首页", "通讯录", "我的")))
        // the most recently read essay first
        val essays = (main.findViewById<RecyclerView>(R.id.recyclerView).adapter as TeacherSelectionListAdapter).data
        // Reading the adapter's data checks the order of all essays, not only the rows laid out.
        assertEquals(listOf("第一周实习日志", "实习总结"), essays.map { it.title })

        mapOf(
            R.id.signInBtn to TeacherSignInHomeActivity::class.java,
            R.id.manualBtn to TeacherManualTypeListActivity::class.java,
            R.id.scoreBtn to TeacherStudentScoreListActivity::class.java,
            R.id.statisticsBtn to StatisticsActivity::class.java
        ).forEach { (button, screen) ->
            click(main.findViewById(button))
            // nextScreen consumes the intent each tap queued, so every shortcut is checked before
            // the next tap.
            assertEquals(screen, nextScreen().javaClass)
        }
    }

    @Test
    fun essayRowSharesThroughTheShareBoard() {
        val main = home()
        // The row at adapter position 1 is the one whose board carries the first essay's title and
        // resId 1.
        val row = main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        click(row.findViewById<View>(R.id.share))
        waitUntil("the share board") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val board = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val shadow = org.robolectric.Shadows.shadowOf(board)
        assertEquals("第一周实习日志", shadow.title.toString())
        assertEquals(listOf("微信", "微信朋友圈", "QQ", "QQ空间"), shadow.items.map { it.toString() })
        // single() also fails if the tap recorded more than one share.
        assertEquals("1", backend.store.rows("shares").single().get("resId").asString)
    }
}
