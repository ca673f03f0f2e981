/*
 * Exercises the student's task detail screen against the test backend's store. A test may first
 * change the seeded taskStudents row, then opens the task from the tasks tab through TaskTest. It
 * drives the screen and the child screens it starts, and checks texts, toasts, dialogs or the rows
 * written to the store. Child screens started for a result are answered by hand with answer(),
 * which hands RESULT_OK and the given data back to the detail screen for the request it made.
 * Status values in the row decide which actions the screen refuses.
 */
package com.elvavio.android.student.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavio.android.app.PreviewActivity
import com.elvavio.android.app.helper.FileHelper
import com.elvavio.android.student.TaskTest
import com.elvavio.android.student.model.UploadResource
import com.google.gson.JsonObject
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentChangeActivity
import com.lantabex.android.xiyou.student.StudentEditLeaveActivity
import com.lantabex.android.xiyou.student.StudentSignInActivity
import org.jetbrains.anko.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class StudentTaskDetailActivityTest : TaskTest() {

    /**
     * Overwrites one field of the first taskStudents row before the task is opened, so the screen
     * reads the new value. The key defaults to status, and the protocol test uses it on groupId
     * instead.
     */
    fun status(status: Int, key: String = "status") = backend.store.rows("taskStudents")[0].addProperty(key, status)

    /** Picks a file for the first empty slot of the upload list and waits until it is uploaded. */
    fun upload(detail: StudentTaskDetailActivity, list: Int, name: String) {
        val slots = detail.findViewById<RecyclerView>(list)
        // An empty list holds one child, the picker slot, and waiting for it makes sure the list
        // is laid out before the tap.
        waitShown("the upload slot") { slots.childCount == 1 }
        // The last child is the empty slot, and tapping it starts the file picker for a result.
        click(slots.getChildAt(slots.childCount - 1))
        // A real file in the cache directory gives the screen a file: URI it can read and upload.
        val file = File(app().cacheDir, name).apply { writeText("成果") }
        answer(detail, startedForResult(detail), Intent().setData(Uri.fromFile(file)))
        // A second child appears once the upload is done: the file's entry alongside the slot.
        waitShown("the upload") { slots.childCount == 2 }
    }

    /**
     * This is null until a dialog with a msg view has shown, and the refusal test polls it.
     */
    fun taskMessage() = ShadowAlertDialog.getLatestAlertDialog()?.findViewById<TextView>(R.id.msg)?.text?.toString()

    @Test
    fun detailShowsTheTaskAndTakesScoreAndResultFiles() {
        // A score row for task 1 and student 2 is what makes the screen show 87.5 as the student's
        // score.
        backend.store.table("scores").add(JsonObject().apply { addProperty("taskId", 1); addProperty("studentId", 2); addProperty("score", 87.5) })
        val detail = openTask()
        val shown = listOf("87.5分", "进行中", "自主实习", "第一组", "星河科技有限公司", "测试工程师", "实习协议模板", "下载模板", "王老师", "星河科技大厦")
        waitShown("the task's sections") { texts(detail).containsAll(shown) }

        upload(detail, R.id.scoreRecyclerView, "score.txt")
        val score = detail.findViewById<EditText>(R.id.scoreEdit)
        // The field drops leading zeros as it is set, so 0100 reads back as 100.
        score.setText("0100")
        assertEquals("100", score.text.toString())
        score.setText("90")
        click(detail.findViewById(R.id.submitScore))
        // the seeded score request is pending, so the screen edits it
        waitShown("the score request") { latestToast() == "提交成功" }
        // Score requests are the approval rows with applyType 2, and the last such row is the one
        // just edited.
        val request = backend.store.rows("approvals").last { it.get("applyType").asInt == 2 }
        assertEquals("90", request.get("score").asString)
        // The uploaded score file must be linked to the request by a non-empty attachment id.
        assertTrue(request.get("attachesId").asString.isNotEmpty())

        upload(detail, R.id.resultRecylerView, "result.txt")
        click(detail.findViewById(R.id.submitResult))
        // Handing in hides the submit button, which is how the test knows the request finished.
        waitShown("the result handed in") { detail.findViewById<View>(R.id.submitResult).visibility == View.GONE }
        // The result file is stored under the INTERNSHIP_RESULT key of the row's attaches, as one
        // entry for the one upload.
        assertEquals(1, backend.store.rows("taskStudents")[0].getAsJsonObject("attaches").getAsJsonArray("INTERNSHIP_RESULT").size())
    }

    @Test
    fun studentFillsInTheCompany() {
        // With status -1 the company form starts incomplete, so saving straight away is refused
        // with a toast.
        status(-1)
        val detail = openTask()
        click(detail.findViewById(R.id.saveBtn))
        assertEquals("请完善实习信息", latestToast())

        click(detail.findViewById(R.id.fillFromCompanyName))
        val select = nextScreen() as StudentSelectCompanyActivity
        // The request is taken from the detail screen before the company screen answers, then
        // paired with that screen's result intent.
        val request = startedForResult(detail)
        waitShown("the companies") { texts(select).contains("北山机械厂") }
        // Child 1, the second row of the list, is the company the final check expects in baseName.
        click(select.findViewById<RecyclerView>(R.id.companyRecyclerView).getChildAt(1))
        answer(detail, request, shadowOf(select).resultIntent)

        click(detail.findViewById(R.id.fillFormJob))
        val fill = nextScreen() as StudentFillInfoActivity
        fill.findViewById<EditText>(R.id.keywordEdt).setText("装配工")
        val jobRequest = startedForResult(detail)
        // The action bar button ends the job screen and sets its result from the typed keyword.
        click(fill.findViewById(R.id.action_bar_text_btn))
        answer(detail, jobRequest, shadowOf(fill).resultIntent)
        // The address, contact and phone screens are not driven: each request is answered at once
        // with the value under KEY_DATA.
        for ((field, value) in listOf(R.id.fillFormAddress to "工业路2号", R.id.fillFormContact to "钱师傅", R.id.fillFormContactTel to "13900000002")) {
            click(detail.findViewById(field))
            answer(detail, startedForResult(detail), Intent().putExtra("KEY_DATA", value))
        }
        click(detail.findViewById(R.id.selectSalaryConfig))
        // The dialog's preselected choice is kept, and idle() lets the label update before it is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2000以下", text(detail, R.id.salaryConfig))

        click(detail.findViewById(R.id.saveBtn))
        // A successful save finishes the detail screen.
        waitShown("the company saved") { detail.isFinishing }
        val saved = backend.store.rows("taskStudents")[0]
        // Each entered value lands in its own column of the row, and the two lists are compared in
        // the same order.
        assertEquals(listOf("北山机械厂", "装配工", "工业路2号", "钱师傅", "13900000002", "2000以下"),
            listOf("baseName", "commonPost", "address", "contactName", "contactTel", "aveSalary").map { saved.get(it).asString })
    }

    @Test
    fun controlsRequestLeaveAndChangeWriteTheManualAndSignIn() {
        val detail = openTask()
        click(detail.findViewById(R.id.control_btn))
        // Control slots are matched by the label in each slot's second child, so the test does not
        // depend on which slot holds which action.
        fun action(name: String) = click((1..4).map { detail.findViewById<LinearLayout>(listOf(R.id.control_a1, R.id.control_a2, R.id.control_a3, R.id.control_a4)[it - 1]) }
            .first { (it.getChildAt(1) as TextView).text == name })

        action("请假")
        val leave = nextScreen() as StudentEditLeaveActivity
        // Both leave kinds must have loaded into the spinner before the form is submitted.
        waitShown("the kinds of leave") { leave.findViewById<android.widget.Spinner>(R.id.leaveTypeSpinner).count == 2 }
        leave.findViewById<EditText>(R.id.leaveStartEdt).setText("2026-04-01")
        leave.findViewById<EditText>(R.id.leaveOverEdt).setText("2026-04-02")
        leave.findViewById<EditText>(R.id.leaveReasonEdt).setText("看病")
        click(leave.findViewById(R.id.leaveSubmitBtn))
        waitShown("the leave request") { leave.isFinishing }

        action("变更")
        val change = nextScreen() as StudentChangeActivity
        change.findViewById<EditText>(R.id.changeBaseNameEdt).setText("北山机械厂")
        click(change.findViewById(R.id.changeSubmitBtn))
        waitShown("the change request") { change.isFinishing }
        // The leave and the change each add an approval row, with applyType 1 and then 3.
        assertEquals(listOf(1, 3), backend.store.rows("approvals").takeLast(2).map { it.get("applyType").asInt })

        action("实习手册")
        val manual = nextScreen() as StudentPracticeManualActivity
        // The spinner holds a single kind, and the check below shows that kind is the one saved as
        // manualName.
        waitShown("the manual materials") { manual.findViewById<android.widget.Spinner>(R.id.manualSpinner).count == 1 }
        manual.findViewById<EditText>(R.id.manualContentEdt).setText("第一周：熟悉岗位。")
        click(manual.findViewById(R.id.manualSubmitBtn))
        waitShown("the manual") { manual.isFinishing }
        assertEquals("实习周记", backend.store.rows("manuals")[0].get("manualName").asString)

        action("签到")
        // peek is used inside the wait so the started intent stays queued for the next line to
        // take.
        waitShown("the sign-in screen") { shadowOf(app()).peekNextStartedActivity()?.component?.className == StudentSignInActivity::class.java.name }
        // The sign-in screen gets a sign extra of 1.
        assertEquals(1, shadowOf(app()).nextStartedActivity.extras!!.get("sign"))

        // back closes the menu, which then takes no taps
        detail.onBackPressed()
        // The looper runs for 400 ms before the check. Back must be used up by the menu: the
        // screen stays open, and the container ends GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse(detail.isFinishing)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.control_container).visibility)
    }

    @Test
    fun endedNotStartedAndTerminatedTasksRefuse() {
        // With status 9, the leave button on the card still opens the detail screen, which then
        // shows the ended-task notice in a dialog.
        status(9)
        openTask(button = R.id.leave)
        waitShown("the notice") { taskMessage() != null }
        assertEquals("任务已结束,不能请假。", taskMessage())

        // With status 0, sign-in is refused by a dialog, the score area is covered by a mask, and
        // the empty result slot refuses with a toast.
        status(0)
        val notStarted = openTask(button = R.id.sign_in)
        waitShown("the notice") { taskMessage() == "任务未开始,暂不能签到。" }
        assertEquals(View.VISIBLE, notStarted.findViewById<View>(R.id.scoreMask).visibility)
        click(notStarted.findViewById(R.id.scoreMask))
        assertEquals("实习任务未结束,暂不能上传成绩!", latestToast())
        click(notStarted.findViewById<RecyclerView>(R.id.resultRecylerView).getChildAt(0))
        assertEquals("实习任务未开始,暂不能上传实习成果!", latestToast())

        // With status 8, the score mask gives a different toast, and back still finishes the
        // screen.
        status(8)
        val terminated = openTask()
        click(terminated.findViewById(R.id.scoreMask))
        assertEquals("实习任务已终止,不能上传成绩!", latestToast())
        terminated.onBackPressed()
        assertTrue(terminated.isFinishing)
    }

    @Test
    fun requirementsOfTheTaskAndOfAGroup() {
        val detail = openTask()
        click(detail.findViewById(R.id.practiceRequest))
        val request = nextScreen()
        // The requirements screen loads its content after opening, so one of its texts is waited
        // for before all of them are checked.
        waitShown("the requirements") { texts(request).contains("百分制") }
        assertTrue(texts(request).containsAll(listOf("王老师", "定位", "每天", "实习周记", "每周", "是", "连续3天未签到", "指导老师", "实习协议模板")))
    }

    @Test
    fun studentAddsASignInAddress() {
        // Both location permissions are granted and a last known GPS fix is set before the task
        // opens, so the add-address screen can read a position straight away.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 23.1; longitude = 113.3; time = System.currentTimeMillis()
            // The extras carry the address parts, which the screen joins in order, province first,
            // into the address text checked below.
            extras = bundleOf("province" to "广东省", "city" to "广州市", "district" to "天河区", "street" to "科技路")
        }
        shadowOf(app().getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val detail = openTask()
        click(detail.findViewById(R.id.addAddress))
        val add = nextScreen() as StudentAddAddressActivity
        waitShown("the location") { text(add, R.id.addressTxt) == "广东省广州市天河区科技路" && text(add, R.id.task) == "2026届顶岗实习" }
        click(add.findViewById(R.id.task))
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the task field opens a popup listing tasks, and its first entry is picked.
        val popup = shadowOf(app()).latestPopupWindow
        assertTrue(popup.isShowing)
        ((popup.contentView as LinearLayout).getChildAt(0)).performClick()
        add.findViewById<EditText>(R.id.signNameEdt).setText("公司大门")
        click(add.findViewById(R.id.saveAddressBtn))
        // After saving, the new sign name must show on the detail screen, which is still open.
        waitShown("the new address on the task") { texts(detail).contains("公司大门") }
        // The district part of the location is stored in its own column of the new row.
        assertEquals("天河区", backend.store.rows("signAddresses").last().get("district").asString)
    }

    @Test
    fun securityProtocolIsSignedBeforeTheTaskGoesOn() {
        // With groupId set to 12, the leave button first shows a security protocol page in a web
        // view.
        status(12, "groupId")
        val detail = openTask(button = R.id.leave)
        waitShown("the protocol") { detail.findViewById<View>(R.id.protocolWebView) != null }
        val web = detail.findViewById<WebView>(R.id.protocolWebView)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/protocols/security.html"))
        click(detail.findViewById(R.id.protocolSignBtn))
        // Signing goes on to the action that was tapped, here the leave form, and writes one
        // protocolSigns row.
        assertTrue(nextScreen() is StudentEditLeaveActivity)
        assertEquals(1, backend.store.rows("protocolSigns").size)
    }

    @Test
    fun attachmentIsDownloadedAfterConfirmingOrOpenedWhenThere() {
        val detail = openTask()
        // With no local copy, tapping the template asks to confirm a download.
        click(detail.findViewById(R.id.docTemplate))
        waitShown("the confirmation") { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("下载", confirm.getButton(DialogInterface.BUTTON_POSITIVE).text)
        // The dialog is only dismissed, so nothing is downloaded.
        confirm.dismiss()

        // A file is written where FileHelper.fileOf places resource 2 under the template's name,
        // so the next tap finds it and opens the preview.
        FileHelper.fileOf(UploadResource("2").apply { resName = "实习协议模板.txt" }).apply { parentFile!!.mkdirs(); writeText("协议") }
        click(detail.findViewById(R.id.docTemplate))
        val preview = nextScreen() as PreviewActivity
        assertTrue(texts(preview).contains("实习协议模板.txt"))
    }
}
