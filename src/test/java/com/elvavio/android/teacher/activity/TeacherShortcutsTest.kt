/*
 * Drives the teacher's shortcut screens from the home page: sign-in statistics and lists, scores
 * by role, and manual types. open() logs in and taps a shortcut, returning the screen it started.
 * Tests seed sign-ins with signIn(), trigger a reload with a tap, and compare percentages, rows
 * and dialog picks. The private views() and texts(View) helpers walk a single view's subtree, so a
 * role block or a calendar cell can be checked apart from the whole screen.
 */
package com.elvavio.android.teacher.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elvavio.android.app.ui.AnimationRatingBar
import com.elvavio.android.teacher.adapter.TeacherSignInStudentAdapter
import com.google.gson.JsonObject
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.SelectionDetailActivity
import com.lantabex.android.xiyou.teacher.ThemeDayView
import com.lantabex.xiyou.server.str
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TeacherShortcutsTest : AppTest() {
    /**
     * Sign-ins are seeded for the device's current date, in the yyyy-MM-dd form the rows store, so
     * they count as today's.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /** The teacher's home, then the shortcut [button]: the screen it opened. */
    private fun open(button: Int): Activity {
        val main = login("teacher", "123456")
        // The shortcut's view appears only once the home has loaded; until then findViewById
        // returns null.
        waitUntil("the home") { main.findViewById<View>(button) != null }
        click(main.findViewById(button))
        return nextScreen()
    }

    /**
     * Inserts one sign-in for task 1 today at a fixed time and place. state is the outcome: 1
     * counts as normal and -1 as abnormal in these tests, and a passed row later reads 2.
     */
    private fun signIn(studentId: Long, state: Int) = backend.store.insert("signIns", JsonObject().apply {
        addProperty("studentId", studentId)
        addProperty("taskId", 1)
        addProperty("date", today)
        addProperty("time", "08:30")
        addProperty("place", "科技路1号")
        addProperty("state", state)
    })

    /**
     * The five percentage labels in a fixed order: normal, abnormal, unapproved, not signed and
     * processed; tests compare the whole list.
     */
    private fun shares(screen: Activity) =
        listOf(R.id.normalTxt, R.id.errorTxt, R.id.unApproveTxt, R.id.unSignTxt, R.id.processedTxt).map { screen.findViewById<TextView>(it).text.toString() }

    /**
     * Taps item which in the latest dialog's list; the cast requires it to be an appcompat
     * AlertDialog.
     */
    private fun pickInDialog(which: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(dialog.listView, which, which.toLong())
    }

    /**
     * The item view at an adapter position; !! fails if that holder is not laid out.
     */
    private fun row(screen: Activity, position: Int) =
        screen.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The view followed by all its descendants, depth first and regardless of visibility;
     * texts(View) filters them afterwards.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    @Test
    fun signInHomeShowsTodayAndEachTasksSharesAndAZeroRowOpensItsOwnTask() {
        // A second task with no sign-ins, picked later from the task dialog; the normal list
        // opened for it receives id 2.
        backend.store.insert("tasks", JsonObject().apply { addProperty("schoolId", 2545); addProperty("title", "空任务") })
        val home = open(R.id.signInBtn)
        waitUntil("the counts") { home.findViewById<View>(R.id.unSignTxt) != null }
        assertTrue(texts(home).containsAll(listOf("2026届顶岗实习", "今")))
        // With no sign-in rows, everyone counts as not signed: 100% in the fourth place.
        assertEquals(listOf("0%", "0%", "0%", "100%", "0%"), shares(home))

        signIn(2, 1)
        signIn(3, 1)
        // Today's calendar cell is the ThemeDayView that holds the 今 mark; tapping it reloads the
        // counts and picks up the two rows added after the screen opened.
        val todayCell = views(home.window.decorView).first { it is ThemeDayView && "今" in texts(it) }
        click(todayCell)
        // Both signers are normal, so normal reaches 100%; waiting on the first share puts the
        // full assertion after the reload.
        waitUntil("the new counts") { shares(home)[0] == "100%" }
        assertEquals(listOf("100%", "0%", "0%", "0%", "0%"), shares(home))
        click(home.findViewById(R.id.unSignBtn))
        nextScreen()
        // With everyone signed, the not-signed list reports this with a toast.
        waitUntil("the empty list") { latestToast() == "全部已签到" }

        click(home.findViewById(R.id.task_name))
        // Item 1 of the task dialog is the empty task; all five shares read 0%, unlike the 100%
        // not signed shown for the seeded task.
        pickInDialog(1)
        waitUntil("the empty task") { shares(home)[0] == "0%" }
        assertEquals(listOf("0%", "0%", "0%", "0%", "0%"), shares(home))
        click(home.findViewById(R.id.normalBtn))
        assertEquals(2L, nextScreen().intent.getLongExtra("taskId", 0))
    }

    /**
     * Counts a TextView when the view itself is VISIBLE, even under a hidden parent, and reads no
     * hints, unlike AppTest.texts(Activity).
     */
    private fun texts(view: View) = views(view).filter { it.visibility == View.VISIBLE && it is TextView }.map { (it as TextView).text.toString() }

    @Test
    fun signInListsRemindTodaysNonSignersAndDropHandledRows() {
        // One abnormal sign-in out of the task's two students gives 50% abnormal.
        signIn(2, -1)
        val home = open(R.id.signInBtn)
        waitUntil("the counts") { home.findViewById<TextView>(R.id.errorTxt)?.text == "50%" }

        click(home.findViewById(R.id.unSignBtn))
        val unsigned = nextScreen()
        waitUntil("the list") { "张华" in texts(unsigned) }
        // The notice count is taken first so that only the reminders added below are checked.
        val notices = backend.store.rows("notices").size
        // The remind-all button and the row's remind button each add one notice, and both go to
        // user 3.
        click(unsigned.findViewById(R.id.remindBtn))
        click(row(unsigned, 1).findViewById(R.id.remind))
        waitUntil("the reminders") { backend.store.rows("notices").size == notices + 2 }
        assertEquals(listOf("3", "3"), backend.store.rows("notices").drop(notices).map { it.str("userId") })

        click(home.findViewById(R.id.errorBtn))
        val errors = nextScreen() as TeacherSignInListActivity
        waitUntil("the abnormal list") { "李明" in texts(errors) }
        // The abnormal list offers no remind-all button.
        assertTrue(errors.findViewById<View>(R.id.remindBtn).visibility != View.VISIBLE)
        click(row(errors, 1))
        val detail = nextScreen()
        // The detail shows the signer's name, today's date with the time, and the place.
        assertTrue(texts(detail).containsAll(listOf("李明", "$today 08:30", "科技路1号")))
        click(detail.findViewById(R.id.pass))
        // Passing the row drops it from the list; the stored sign-in state becomes 2 and the
        // detail finishes.
        waitUntil("the handled row to leave") { (errors.findViewById<RecyclerView>(R.id.recyclerView).adapter as TeacherSignInStudentAdapter).data.isEmpty() }
        assertEquals(2L, backend.store.rows("signIns").last().get("state").asLong)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun scoresByRoleRemindTheUnscoredRoleAndScoreTheTeachersRole() {
        val list = open(R.id.scoreBtn)
        waitUntil("the scores") { "张华" in texts(list) }
        // The list shows both a scored and an unscored student: row 1 has a score, row 0 has none
        // yet.
        assertTrue(texts(list).containsAll(listOf("李明", "未评分", "85")))

        click(row(list, 1))
        val scored = nextScreen()
        waitUntil("the roles") { "90分" in texts(scored) }
        // The second role block's stars show 4 for its stored score.
        val stars = scored.findViewById<ViewGroup>(R.id.container).getChildAt(1).findViewById<AnimationRatingBar>(R.id.scoreStar)
        assertEquals(4f, stars.rating)
        assertTrue("85" in texts(scored))

        click(row(list, 0))
        val detail = nextScreen()
        waitUntil("the roles") { "指导老师" in texts(detail) }
        // Row 0's detail holds one block per role, teacher first and company mentor second; the
        // teacher can score, the other role only gets a reminder.
        val (teacherRole, companyRole) = detail.findViewById<ViewGroup>(R.id.container).let { listOf(it.getChildAt(0), it.getChildAt(1)) }
        assertEquals(listOf("指导老师", "未评分", "评分"), texts(teacherRole))
        assertEquals(listOf("企业导师", "未评分", "提醒评分"), texts(companyRole))
        val notices = backend.store.rows("notices").size
        click(companyRole.findViewById(R.id.remindBtn))
        waitUntil("the reminder") { backend.store.rows("notices").size > notices }
        assertEquals("评分提醒", backend.store.rows("notices").last().str("title"))

        click(teacherRole.findViewById(R.id.scoreBtn))
        // Item 15 of the score dialog gives 85: the role shows 85分 and the newest roleScores row
        // stores 85.0.
        pickInDialog(15)
        waitUntil("the new score") { "85分" in texts(detail) }
        assertEquals(85.0, backend.store.rows("roleScores").last().get("score").asDouble, 0.0)
    }

    @Test
    fun manualTypesOpenTheirManuals() {
        val types = open(R.id.manualBtn)
        waitUntil("the types") { "实习总结" in texts(types) }
        click(row(types, 0))
        val manuals = nextScreen()
        waitUntil("the manuals") { "第一周实习日志" in texts(manuals) }
        // The manual list is filtered by the tapped type, so the other type's title is absent.
        assertTrue("实习总结" !in texts(manuals))
        click(row(manuals, 0))
        assertEquals(SelectionDetailActivity::class.java, nextScreen().javaClass)
    }
}
