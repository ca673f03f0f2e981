/*
 * Exercises the teacher's approval screens against the in-memory backend. approvals() logs in and
 * opens the hub with its four tab fragments: leave, change, score and sign-in place. open() moves
 * the pager to a tab and taps its first row to reach a detail screen, and decide() picks an
 * outcome, sets the reason and submits. The assertions then read the backend store to see what
 * each decision wrote, and recount the hub's lists to see which rows were dropped. The tall screen
 * qualifier lets the whole of each detail view be laid out, so that clicks and text lookups reach
 * it.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.baidu.mapapi.map.MapView
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** A tall screen, so that each request shows whole. */
@Config(qualifiers = "w360dp-h1400dp")
class ApproveActivityTest : AppTest() {

    /** The approvals screen from the teacher's home shortcut, its lists loaded. */
    private fun approvals(): ApproveActivity {
        val main = login("teacher", "123456")
        waitUntil("the home page") { "审批" in texts(main) }
        click(main.findViewById(R.id.approveBtn))
        val hub = nextScreen() as ApproveActivity
        // The wait also covers the sign-in fragment, the last tab, whose view may not exist yet;
        // later tests count its rows.
        waitUntil("the requests") { "张华" in texts(hub) && hub.signIn.view != null && rows(hub.signIn) > 0 }
        return hub
    }

    /** The detail screen that the row of the tab's list opens, its request shown. */
    private fun open(hub: ApproveActivity, tab: Int, shown: String): Activity {
        hub.findViewById<ViewPager>(R.id.view_pager).currentItem = tab
        // This order must match the pager's: 0 leave, 1 change, 2 score, 3 sign-in place, as the
        // tab numbers in the tests assume.
        val fragment = listOf(hub.leave, hub.change, hub.score, hub.signIn)[tab]
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Both checks are needed because the data can arrive before RecyclerView binds a holder
        // for row 0, and without a holder there is nothing to click.
        waitUntil("the row") { rows(fragment) > 0 && list.findViewHolderForAdapterPosition(0) != null }
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val detail = nextScreen()
        waitUntil("the request") { shown in texts(detail) }
        return detail
    }

    /**
     * choice is the id of the outcome button. The reason field is set even when it is empty, so
     * the default exercises the required-reason check.
     */
    private fun decide(detail: Activity, choice: Int, reason: String = "") {
        click(detail.findViewById(choice))
        detail.findViewById<EditText>(R.id.reason).setText(reason)
        click(detail.findViewById(R.id.action_bar_text_btn))
    }

    /**
     * single fails unless exactly one approvals row has this id.
     */
    private fun approval(id: Int) = backend.store.rows("approvals").single { it.get("id").asInt == id }

    /**
     * Counts the adapter's data rather than the laid-out children, so rows off screen still count.
     */
    private fun rows(fragment: androidx.fragment.app.Fragment) =
        (fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseAdapter<*, *>).data.size

    @Test
    fun hubShowsTheTabsAndFiltersByTask() {
        val hub = approvals()
        assertTrue(texts(hub).containsAll(listOf("请假", "实习变更", "实习成绩", "签到地点", "软件2301班")))
        click(hub.findViewById(R.id.action_bar_btn))
        waitUntil("the task picker") { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The picker dialog's view is a NumberPicker, and value 1 selects the second task.
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(picker).view as NumberPicker).value = 1
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // In the seeded data the second task has no approvals, so all four lists become empty.
        waitUntil("the task's lists") { listOf(hub.leave, hub.change, hub.score, hub.signIn).all { rows(it) == 0 } }
        assertEquals(1, hub.taskSelector.index)
    }

    @Test
    fun hubWithoutTasksSaysSo() {
        // Removing from the front until the table is empty clears it in place, so the hub finds no
        // task.
        backend.store.table("tasks").run { while (size() > 0) remove(0) }
        approvals()
        assertEquals("暂无任务", latestToast())
    }

    @Test
    fun leaveIsSentBackWithAReason() {
        val hub = approvals()
        val leave = open(hub, 0, "家中有事，请假一天")
        assertTrue(texts(leave).containsAll(listOf("张华", "2022002", "2026届顶岗实习")))
        assertEquals(View.VISIBLE, leave.findViewById<View>(R.id.img1).visibility)
        // Rejecting with no reason is refused with a toast. back1 with a reason then sends the
        // request back, stored as auditStatus 2 along with the reason.
        decide(leave, R.id.nopass)
        assertEquals("请输入原因!", latestToast())
        decide(leave, R.id.back1, "请补充证明")
        waitUntil("the decision") { leave.isFinishing }
        assertEquals("审批完成!", latestToast())
        assertEquals(2, approval(1).get("auditStatus").asInt)
        assertEquals("请补充证明", approval(1).get("auditReason").asString)
        // The decided request drops out of the hub's leave list.
        assertEquals(0, rows(hub.leave))
    }

    @Test
    fun leavePicturePreviewOpensAtTheOneTapped() {
        val hub = approvals()
        // With the first attachment unresolved, preview positions count only loaded pictures.
        // Tapping the second image therefore opens at position 0, and tapping the first starts
        // nothing.
        approval(1).addProperty("attachesId", "99,1") // the first file is missing on the server
        val leave = open(hub, 0, "家中有事，请假一天")
        val (first, second) = listOf(R.id.img1, R.id.img2).map { leave.findViewById<ImageView>(it) }
        waitUntil("the second picture") { second.drawable is BitmapDrawable }
        click(second)
        val preview = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(0, preview.getIntExtra("position", -1))
        click(first)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun changeIsApprovedAndBecomesTheStudentsCompany() {
        val change = open(approvals(), 1, "李明")
        assertTrue(texts(change).containsAll(listOf("变更前实习单位", "星河科技有限公司", "变更后实习单位", "北山机械厂",
            "2026-04-01至2026-06-30", "钱主管")))
        decide(change, R.id.pass)
        waitUntil("the decision") { change.isFinishing }
        assertEquals(1, approval(2).get("auditStatus").asInt)
        // Approving a change copies the new company's name and address onto the task row of
        // student 2.
        val company = backend.store.rows("taskStudents").single { it.get("studentId").asInt == 2 }
        assertEquals("北山机械厂", company.get("baseName").asString)
        assertEquals("工业路8号", company.get("address").asString)
    }

    @Test
    fun scoreIsApprovedOrRejected() {
        val hub = approvals()
        val score = open(hub, 2, "87.5分")
        decide(score, R.id.nopass, "材料不全")
        waitUntil("the decision") { score.isFinishing }
        // A rejected score is stored as auditStatus 3 and writes no score row.
        assertEquals(3, approval(3).get("auditStatus").asInt)
        assertTrue(backend.store.rows("scores").isEmpty())
        assertEquals(1, rows(hub.signIn)) // an approval not in the sign-in list leaves it as it was

        // Resetting the status to 0 and refreshing the score list brings the same request back so
        // that it can be approved.
        approval(3).addProperty("auditStatus", 0)
        hub.score.refresh(null)
        val again = open(hub, 2, "87.5分")
        decide(again, R.id.pass)
        waitUntil("the decision") { again.isFinishing }
        // single also checks that the approval wrote exactly one score row, holding the 87.5 shown
        // on the detail.
        assertEquals(87.5f, backend.store.rows("scores").single().get("score").asFloat)
    }

    @Test
    fun signInPlaceIsShownOnTheMapAndRejected() {
        val hub = approvals()
        val place = open(hub, 3, "星河科技大厦")
        assertTrue(texts(place).containsAll(listOf("李明", "星河科技有限公司", "北京市北京市海淀区科技路1号")))
        click(place.findViewById(R.id.place_container))
        val map = nextScreen() as MapActivity
        assertTrue(texts(map).containsAll(listOf("星河科技大厦", "北京市北京市海淀区科技路1号")))
        val status = map.findViewById<MapView>(R.id.map).map.mapStatus
        // The map is centred on the stored coordinates at zoom 17; the tolerance only absorbs
        // double rounding.
        assertEquals(39.983, status.target.latitude, 1e-9)
        assertEquals(116.316, status.target.longitude, 1e-9)
        assertEquals(17f, status.zoom)

        // As with leave, a rejection with an empty reason is refused before the one with a reason
        // goes through.
        decide(place, R.id.nopass)
        assertEquals("请输入原因!", latestToast())
        decide(place, R.id.nopass, "地点不在单位附近")
        waitUntil("the decision") { place.isFinishing }
        val row = backend.store.rows("signAddresses").single()
        assertEquals(2, row.get("auditStatus").asInt)
        assertEquals("地点不在单位附近", row.get("auditReason").asString)
        assertEquals(0, rows(hub.signIn))
    }
}
