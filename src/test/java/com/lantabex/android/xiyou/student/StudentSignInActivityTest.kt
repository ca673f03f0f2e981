/*
 * Tests the daily sign-in of task 1 and the month calendar of sign-ins. TaskTest supplies the task
 * screens, and grant first gives the location, phone-state and storage permissions. locate puts a
 * GPS fix with address extras into the LocationManager, and the screen builds its address from it.
 * Sign-ins are checked in the backend's signIns rows of student 2, and the screens are reached
 * through the task's control buttons or the "me" tab.
 */
package com.lantabex.android.xiyou.student

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elvavio.android.student.TaskTest
import com.lantabex.android.xiyou.R
import com.lantabex.xiyou.server.long
import com.lantabex.xiyou.server.str
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import org.jetbrains.anko.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The daily sign-in of a task (from the task's controls) and its month calendar (from the "me" tab). */
class StudentSignInActivityTest : TaskTest() {

    /**
     * Runs before each test, so the screens find these permissions already granted.
     */
    @Before
    fun grant() = shadowOf(app()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    )

    fun locate() = shadowOf(app().getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
        Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 23.1; longitude = 113.3; time = System.currentTimeMillis()
            // The screen joins these extras into "广东省广州市天河区科技路", the address that the tests
            // expect.
            extras = bundleOf("province" to "广东省", "city" to "广州市", "district" to "天河区", "street" to "科技路")
        })

    /** The sign-in screen, opened from the task's controls. */
    fun openSignIn(): StudentSignInActivity {
        val detail = openTask()
        click(detail.findViewById(R.id.control_btn))
        // Of the four control slots, the one whose second child, a TextView, reads "签到" is
        // clicked.
        click(listOf(R.id.control_a1, R.id.control_a2, R.id.control_a3, R.id.control_a4).map { detail.findViewById<LinearLayout>(it) }
            .first { (it.getChildAt(1) as TextView).text == "签到" })
        return nextScreen() as StudentSignInActivity
    }

    fun signIns() = backend.store.rows("signIns").filter { it.long("studentId") == 2L }

    @Test
    fun signsInWhereThePhoneIsThenShowsTodaysSignIn() {
        locate()
        val sign = openSignIn()
        waitShown("the location") { text(sign, R.id.location_address) == "广东省广州市天河区科技路" }
        assertEquals("2026届顶岗实习", text(sign, R.id.name))
        click(sign.findViewById(R.id.sign_in))
        waitShown("the sign-in") { sign.isFinishing }
        assertEquals("签到成功", latestToast())
        assertEquals("广东省广州市天河区科技路", signIns().last().str("place"))

        // Opening task 1 a second time must show today's sign-in, with sign_in disabled and the
        // stored address shown.
        val again = launch(Intent(app(), StudentSignInActivity::class.java).putExtra("id", 1L))
        waitShown("today's sign-in") { text(again, R.id.sign_in_txt) == "今日你已签到" }
        assertFalse(again.findViewById<TextView>(R.id.sign_in).isEnabled)
        assertEquals("广东省广州市天河区科技路", text(again, R.id.location_address))
    }

    @Test
    fun locationAndPhotoAreRequiredWhereTheTaskAsksForBoth() {
        // signWay 3 is set on the SIGN config of every group of the first task; with it, the
        // sign-in below is refused first without a location and then without a photo.
        backend.store.rows("tasks")[0].getAsJsonArray("groups").forEach { group ->
            group.asJsonObject.getAsJsonArray("configs").map { it.asJsonObject }.first { it.str("key") == "SIGN" }
                .getAsJsonObject("value").addProperty("signWay", 3)
        }
        val count = signIns().size
        val sign = openSignIn()
        waitShown("no location") { latestToast() == "定位失败" }
        click(sign.findViewById(R.id.sign_in))
        // Signing in without a fix is refused before any photo check.
        assertEquals("定位失败,请刷新定位后再签到", latestToast())

        locate()
        // The action-bar button reads the location again, picking up the fix that locate has just
        // set.
        click(sign.findViewById(R.id.action_bar_text_btn))
        waitShown("the location") { text(sign, R.id.location_address) == "广东省广州市天河区科技路" }
        click(sign.findViewById(R.id.sign_in))
        assertEquals("请先拍照", latestToast())

        click(sign.findViewById(R.id.img))
        val photo = File(app().cacheDir, "sign.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
        val media = LocalMedia(photo, 0, PictureMimeType.ofImage(), ".JPEG").apply { compressPath = photo }
        // The picker's result is answered with the chosen media under "extra_result_media", and
        // its compressed path is the same file.
        answer(sign, startedForResult(sign), Intent().putExtra("extra_result_media", arrayListOf(media)))
        // Signing in waits until the upload has given the image an id.
        waitShown("the upload") { sign.uploadImg.id != null }
        click(sign.findViewById(R.id.sign_in))
        waitShown("the sign-in") { signIns().size == count + 1 }
        // The stored photo is the uploaded image's resPath.
        assertEquals(sign.uploadImg.resPath, signIns().last().str("photo"))
    }

    /** Leaving the screen while it still waits for a fix stops the location client. */
    @Test
    fun leavingBeforeAFixStopsLocating() {
        openTasks()
        // Built directly so that the test can drive pause, stop and destroy itself.
        val screen = Robolectric.buildActivity(StudentSignInActivity::class.java, Intent(app(), StudentSignInActivity::class.java).putExtra("id", 1L)).setup()
        waitShown("no location") { latestToast() == "定位失败" }
        // After the failed fix, the location client is still started.
        assertTrue(screen.get().mLocationClient.isStarted)
        screen.pause().stop().destroy()
        assertFalse(screen.get().mLocationClient.isStarted)
    }

    @Test
    fun calendarMarksTheDaysSignedIn() {
        val main = openTasks().requireActivity()
        backend.store.insert("signIns", com.google.gson.JsonObject().apply {
            addProperty("studentId", 2); addProperty("taskId", 1); addProperty("state", 1)
            // Today's date in yyyy-MM-dd form puts the mark in the month shown first.
            addProperty("date", java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())); addProperty("time", "08:30")
        })
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(4))
        click(main.findViewById(R.id.sign_in_container))
        val list = nextScreen() as StudentSignInListActivity
        waitShown("the marks") { text(list, R.id.task) == "2026届顶岗实习" && texts(list).contains("已签") }
        val month = text(list, R.id.show_month_view)
        // Moving the pager back one page shows the month before, which has no mark.
        list.findViewById<com.ldf.calendar.view.MonthPager>(R.id.calendar_view).currentItem -= 1
        waitShown("the month before") { text(list, R.id.show_month_view) != month && !texts(list).contains("已签") }
        click(list.findViewById(R.id.back_today_button))
        waitShown("back to today") { text(list, R.id.show_month_view) == month && texts(list).contains("已签") }
    }
}
