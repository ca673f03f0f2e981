/*
 * Tests the teacher's inspection screens: the list opened from home, the form that creates an
 * inspection, the student picker, the results list with reminders, and the review of one answer.
 * The helpers find the RecyclerView by its shared id, so the same row() and items() calls work on
 * the list, the picker and the results screen. pick() answers the NumberPicker dialogs the form
 * uses for the task and the time-out. The outcomes are checked both on screen and in the backend
 * store's checks, checkResults and notices tables.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

class InspectActivityTest : AppTest() {

    /** The teacher's inspections, opened from the home shortcut, with the seeded one listed. */
    private fun inspections(): Activity {
        val main = login("teacher", "123456")
        click(main.findViewById(R.id.inspectBtn))
        val list = nextScreen()
        assertTrue(list is InspectActivity)
        waitUntil("the inspections") { "第一次查岗" in texts(list) }
        return list
    }

    /**
     * The row must be laid out: !! fails the test if the position is off screen or not yet bound.
     */
    private fun row(activity: Activity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    @Suppress("UNCHECKED_CAST")
    private fun <T> items(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as? BaseQuickAdapter<T, *>)?.data.orEmpty()

    /** Taps OK on the picker dialog, at [index] of its wheel. */
    private fun pick(index: Int = 0) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as NumberPicker).value = index
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs what the OK handler posted, so the form's text is updated before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listShowsInspectionsAndOpensTheDetail() {
        val list = inspections()
        assertTrue(texts(list).containsAll(listOf("查岗", "拍照", "查看结果")))
        click(row(list, 0))
        val detail = nextScreen()
        waitUntil("the detail") { "李明、张华" in texts(detail) }
        assertTrue(texts(detail).containsAll(listOf("查岗详情", "第一次查岗", "拍照签到", "我的学生")))
    }

    @Test
    fun createInspectionReachesTheChosenStudents() {
        val list = inspections()
        click(list.findViewById(R.id.action_bar_btn))
        val add = nextScreen() as AddInspectionActivity
        val submit = add.findViewById<View>(R.id.action_bar_text_btn)
        click(add.findViewById(R.id.students))
        // Until a task is chosen, both the students row and submit are refused with the same
        // toast.
        assertEquals("请先选择要查岗的任务!", latestToast())
        click(submit)
        assertEquals("请先选择要查岗的任务!", latestToast())

        // The spinner gets its click listener only once the tasks have loaded, so the wait watches
        // for that.
        waitUntil("the tasks") { add.findViewById<View>(R.id.spinner).hasOnClickListeners() }
        click(add.findViewById(R.id.spinner))
        pick()
        assertEquals("2026届顶岗实习", add.findViewById<TextView>(R.id.spinner).text.toString())
        click(submit)
        assertEquals("请选择查岗学生!", latestToast())

        // the picker lists the task's students; the first one is ticked
        click(add.findViewById(R.id.students))
        val picker = nextScreen()
        // The chosen task has two students in the seeded data.
        waitUntil("the task's students") { items<Student>(picker).size == 2 }
        click(row(picker, 0))
        click(picker.findViewById(R.id.confirmBtn))
        assertTrue(picker.isFinishing)
        // Ticking row 0 and confirming shows a count of one on the form.
        assertEquals("已选1人", add.findViewById<TextView>(R.id.student).text.toString())
        click(submit)
        assertEquals("请输入查岗标题!", latestToast())

        add.findViewById<EditText>(R.id.title_edit).setText("午间查岗")
        add.findViewById<RadioButton>(R.id.photo).isChecked = true
        add.findViewById<View>(R.id.sms).performClick()
        click(add.findViewById(R.id.hour))
        // Index 1 of the hour wheel is stored as a timeout of 60, as the assertion below checks.
        pick(1)
        click(submit)
        waitUntil("the new inspection") { add.isFinishing }
        assertEquals("查岗已发起", latestToast())
        val check = backend.store.rows("checks").last()
        // toString keeps the JSON quotes on strings, so they are trimmed. The array keeps its
        // brackets, which gives "[2]".
        assertEquals(listOf("午间查岗", "2", "MAIL_SMS_", "60", "[2]"),
            listOf("title", "checkWay", "notifyWays", "timeout", "studentIds").map { check.get(it).toString().trim('"') })
        // Only the chosen student, id 2, gets a result row for the new check.
        assertEquals(listOf(2L), backend.store.rows("checkResults").filter { it.get("checkId") == check.get("id") }.map { it.get("studentId").asLong })
        val notice = backend.store.rows("notices").last()
        assertEquals(listOf("2", "check:2"), listOf(notice.get("userId").asString, notice.get("contentType").asString))

        (list as InspectActivity).pageUtil.refresh()
        waitUntil("the list with the new inspection") { items<Inspection>(list).firstOrNull()?.title == "午间查岗" }
    }

    @Test
    fun aHandCheckInShowsNoOtherWay() {
        val list = inspections() as InspectActivity
        // A check with checkWay 4 and no students is inserted straight into the store after the
        // list is already shown.
        backend.store.insert("checks", JsonParser.parseString("""{"creatorId":1,"taskId":1,"title":"手动查岗","checkWay":4,
            "timeout":0,"studentIds":[],"createTime":${System.currentTimeMillis()}}""").asJsonObject)
        list.pageUtil.refresh()
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the hand check-in on top") {
            // Idling 20 ms on each poll lets the delayed posts from the refresh run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            recycler.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title)?.text == "手动查岗"
        }
        // For this check way the way label stays empty.
        assertEquals("", row(list, 0).findViewById<TextView>(R.id.way_text).text.toString())
    }

    @Test
    fun confirmingStudentsBeforeTheyLoadKeepsTheChoice() {
        click(inspections().findViewById(R.id.action_bar_btn))
        val add = nextScreen() as AddInspectionActivity
        waitUntil("the tasks") { add.findViewById<View>(R.id.spinner).hasOnClickListeners() }
        click(add.findViewById(R.id.spinner))
        pick()
        // With the backend down, confirming the picker still closes it and reports zero chosen
        // students.
        backend.shutdown() // the students cannot load
        click(add.findViewById(R.id.students))
        val picker = nextScreen()
        click(picker.findViewById(R.id.confirmBtn))
        assertTrue(picker.isFinishing)
        assertEquals("已选0人", add.findViewById<TextView>(R.id.student).text.toString())
    }

    @Test
    fun resultsRemindAndReview() {
        val list = inspections()
        click(row(list, 0).findViewById(R.id.result))
        val results = nextScreen()
        waitUntil("the results") { "张华" in texts(results) }
        assertTrue(texts(results).containsAll(listOf("李明", "软件1班", "2022001", "提醒", "未签到")))

        // The reminder is sent only after the confirm dialog's OK.
        click(row(results, 0).findViewById(R.id.remind))
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the reminder") { latestToast() == "已提醒" }
        assertEquals("签到提醒", backend.store.rows("notices").last().get("title").asString)

        // a student who has not answered cannot be reviewed
        click(row(results, 1))
        val unanswered = nextScreen()
        click(unanswered.findViewById(R.id.action_bar_text_btn))
        // The refusal comes from the server, with its code in brackets ahead of the message.
        waitUntil("the refusal") { latestToast() == "[40013]该学生尚未签到" }

        click(row(results, 0))
        val review = nextScreen()
        assertTrue(texts(review).containsAll(listOf("查岗审核", "李明", "2022001", "软件1班")))
        // The location block is hidden for this answer.
        assertEquals(View.GONE, review.findViewById<View>(R.id.location_sign_container).visibility)
        val photo = review.findViewById<ImageView>(R.id.photo)
        waitUntil("the photo") { photo.drawable is BitmapDrawable }
        click(photo)
        // Tapping the photo opens the picture library's preview activity.
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        click(review.findViewById(R.id.action_bar_text_btn))
        waitUntil("the review") { review.isFinishing }
        // Approving stores auditStatus 1, and the results row already shows the new status without
        // the screen being reopened.
        assertEquals(1, backend.store.rows("checkResults")[0].get("auditStatus").asInt)
        assertEquals("正常", row(results, 0).findViewById<TextView>(R.id.status).text.toString())
    }
}
