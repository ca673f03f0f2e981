/*
 * Covers four student screens, reached from the "me" tab or launched directly. A returned leave
 * request is shown and then sent again edited; feedback is sent with its type; the phone's device
 * id is bound with an SMS code; and task time ranges are chosen. student logs in and returns the
 * main screen. fromSettings reuses one main screen kept in the main field, opens settings and one
 * of its rows, and returns the next screen. Results are checked in the rows of backend.store.
 */
package com.lantabex.android.xiyou.student

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.xiyou.server.long
import com.lantabex.xiyou.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The student's leave detail (from the "me" tab's leave list), device binding, feedback and time ranges. */
class StudentLeaveDetailActivityTest : AppTest() {
    fun app() = RuntimeEnvironment.getApplication()

    fun student(): Activity = login("student1", "123456").let { click(it.findViewById(R.id.enterBtn)); nextScreen() }

    /**
     * Holds the first main screen, so later fromSettings calls in the same test open settings from
     * it again instead of logging in anew.
     */
    private var main: Activity? = null

    /** The screen that the settings row [row] opens ("me" tab, settings). */
    fun fromSettings(row: Int): Activity {
        // Logs in only on the first call, and stores the new screen in the field as it goes.
        val main = main ?: student().also { main = it }
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(4))
        click(main.findViewById(R.id.setting))
        click(nextScreen().findViewById(row))
        return nextScreen()
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun returnedLeaveShowsItsDetailAndIsSentAgainEdited() {
        backend.store.insert("approvals", JsonObject().apply {
            addProperty("applyType", 1); addProperty("studentId", 2); addProperty("taskId", 1); addProperty("taskname", "2026届顶岗实习")
            // An auditStatus of 2 together with an auditReason is what puts "请补充病历" and the "编辑"
            // button on the detail.
            addProperty("auditStatus", 2); addProperty("auditReason", "请补充病历"); addProperty("applyTime", 1796000000000)
            // The leave lasts 93,780,000 ms, which is 86,400,000 + 7,200,000 + 180,000, so the
            // detail must read "1天2小时3分".
            addProperty("leaveType", "病假"); addProperty("leaveStart", 1796126400000); addProperty("leaveOver", 1796126400000 + 93_780_000)
            // Because this row names attachment ids, the detail must not fall back to "无附件".
            addProperty("applyReason", "发烧"); addProperty("attachesId", "1,1,1,1")
        })
        val main = student()
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(4))
        click(main.findViewById(R.id.leave_container))
        val leaves = nextScreen()
        // The list must show two rows, and the second one is opened.
        waitUntil("the leaves") { leaves.findViewById<RecyclerView>(R.id.recyclerView).childCount == 2 }
        click(leaves.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1))
        val detail = nextScreen() as StudentLeaveDetailActivity
        waitUntil("the detail") { texts(detail).containsAll(listOf("李明的请假", "病假", "1天2小时3分", "请补充病历", "发烧", "2026届顶岗实习", "编辑")) }
        assertFalse(texts(detail).contains("无附件"))

        click(detail.findViewById(R.id.edit))
        val edit = nextScreen() as StudentEditLeaveActivity
        // Waits until the leave-type spinner has loaded both kinds before anything is submitted.
        waitUntil("the kinds of leave") { edit.findViewById<android.widget.Spinner>(R.id.leaveTypeSpinner).count == 2 }
        edit.findViewById<EditText>(R.id.leaveReasonEdt).setText("发烧，已补病历")
        click(edit.findViewById(R.id.leaveSubmitBtn))
        waitUntil("the edit") { edit.isFinishing }
        val row = backend.store.rows("approvals").last()
        // Sending the leave again stores the new reason and sets auditStatus back to 0, after
        // which the detail reloads without "编辑".
        assertEquals("发烧，已补病历" to 0L, row.str("applyReason") to row.long("auditStatus"))
        waitUntil("the detail again") { texts(detail).contains("发烧，已补病历") && !texts(detail).contains("编辑") }
    }

    @Test
    fun feedbackIsSentWithItsType() {
        val feedback = fromSettings(R.id.feedback) as StudentFeedbackActivity
        val types = feedback.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the types") { types.childCount == 3 }
        val confirm = feedback.findViewById<TextView>(R.id.action_bar_text_btn)
        val content = feedback.findViewById<EditText>(R.id.content)
        assertFalse(confirm.isEnabled)
        // Whitespace alone keeps confirm disabled, just as empty text does.
        content.setText("   ")
        assertFalse(confirm.isEnabled)
        content.setText("闪退".repeat(60))
        // 60 repeats of the two-character "闪退" make 120 characters, which the field cuts to 100,
        // so 50 repeats are stored.
        assertEquals(100, content.text.length)
        // The second type row is the one stored as "程序错误".
        click(types.getChildAt(1))
        click(confirm)
        waitUntil("the feedback") { feedback.isFinishing }
        val row = backend.store.rows("feedbacks").last()
        assertEquals("程序错误" to "闪退".repeat(50), row.str("issueType") to row.str("content"))
    }

    @Test
    fun phoneIsBoundThenChangedWithACode() {
        fun open() = (fromSettings(R.id.bindDevice) as StudentBindDeviceActivity).apply {
            // 666 is passed as the request code, and 0 is PackageManager.PERMISSION_GRANTED, so
            // each opening acts as if READ_PHONE_STATE was granted.
            onRequestPermissionsResult(666, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(0))
        }
        // The waits below read user directly, so they rely on userById returning the stored row
        // itself.
        val user = backend.store.userById(2)!!
        val bind = open()
        waitUntil("not bound") { text(bind, R.id.status) == "未绑定设备" }
        click(bind.findViewById(R.id.btn))
        waitUntil("bound") { text(bind, R.id.status) == "设备已绑定" }
        assertFalse(bind.findViewById<TextView>(R.id.btn).isEnabled)
        // Binding stores this device's DeviceUUID on the user.
        assertEquals(DeviceUUID(app()).uniqueID, user.str("phoneUuid"))

        // Giving the user another device id makes the next opening offer "更换手机" instead of
        // binding.
        user.addProperty("phoneUuid", "another-phone")
        val change = open()
        waitUntil("another phone") { text(change, R.id.btn) == "更换手机" }
        click(change.findViewById(R.id.btn))
        click(change.findViewById(R.id.getCode))
        waitUntil("the code") { latestToast() == "验证码已发送" }
        // The code is sent to the user's stored mobile number.
        assertEquals("13800000002", backend.store.rows("smsCodes").last().str("mobile"))
        change.findViewById<EditText>(R.id.codeEdt).setText("000000")
        click(change.findViewById(R.id.btn))
        // A wrong code is refused with error 40003.
        waitUntil("a wrong code") { latestToast() == "[40003]验证码错误" }
        change.findViewById<EditText>(R.id.codeEdt).setText(backend.store.rows("smsCodes").last().str("code"))
        click(change.findViewById(R.id.btn))
        waitUntil("changed") { user.str("phoneUuid") == DeviceUUID(app()).uniqueID }

        val denied = launch(Intent(app(), StudentBindDeviceActivity::class.java))
        // -1 is PackageManager.PERMISSION_DENIED, and a refusal closes the screen.
        denied.onRequestPermissionsResult(666, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(-1))
        assertTrue(denied.isFinishing)
    }

    @Test
    fun timeRangesAreAddedPickedDeletedAndSaved() {
        // An empty TaskGroup opens with one row that has no times set, so saving at once is
        // refused.
        val group = StudentTaskResponse.TaskGroup()
        val select = launch(Intent(app(), StudentSelectTimeActivity::class.java).putExtra("TaskGroupInfo", group))
        val rows = select.findViewById<RecyclerView>(R.id.recyclerView)
        val save = select.findViewById<TextView>(R.id.action_bar_text_btn)
        click(save)
        assertEquals("请完成所有的时间设置!", latestToast())
        // Sets the date in the latest DatePickerDialog and presses its positive button. Its months
        // count from zero, so months 2 and 5 come out as 03 and 06 in the saved range.
        fun pick(row: Int, container: Int, y: Int, m: Int, d: Int) {
            click(rows.getChildAt(row).findViewById(container))
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(y, m, d) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        pick(0, R.id.start_time_container, 2026, 2, 1)
        pick(0, R.id.end_time_container, 2026, 5, 30)
        click(select.findViewById(R.id.footer_add_group))
        // Running the looper 50 ms ahead lets the RecyclerView show the added row before its
        // delete button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        click(rows.getChildAt(1).findViewById(R.id.delete))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        click(save)
        val result = shadowOf(select).resultIntent.getSerializableExtra("TaskGroupInfo") as StudentTaskResponse.TaskGroup
        // Deleting the added row, which had no times set, leaves one range, stored as a JSON array
        // holding a start and an end string.
        assertEquals("[[\"2026-03-01\",\"2026-06-30\"]]", result.taskTimeRange)
    }
}
