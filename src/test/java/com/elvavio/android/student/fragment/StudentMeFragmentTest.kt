/*
 * Drives the student's "me" tab end to end against the test backend. Each test reaches the tab
 * through me(), which logs in as the student, enters the main screen and waits until the profile
 * text shows. open() taps a view and returns the intent the app started without building that
 * screen, so the shortcut checks look only at the target class and extras. launch() and
 * nextScreen() from AppTest do start screens, so their contents can be checked. Several tests
 * first edit rows in backend.store and then build a fresh main activity, so the app reloads the
 * server's new data.
 */
package com.elvavio.android.student.fragment

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.elvavio.android.app.ui.LoginActivity2
import com.elvavio.android.student.activity.StudentAddressActivity
import com.elvavio.android.student.activity.StudentAvatarActivity
import com.elvavio.android.student.activity.StudentBasicInfoActivity
import com.elvavio.android.student.activity.StudentJobListActivity
import com.elvavio.android.student.activity.StudentMainActivity
import com.elvavio.android.student.activity.StudentManualActivity
import com.elvavio.android.student.activity.StudentOnlineResumeActivity
import com.elvavio.android.student.activity.StudentScoreActivity
import com.elvavio.android.student.activity.StudentSettingActivity
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentMyLeaveListActivity
import com.lantabex.android.xiyou.student.WebViewActivity
import com.lantabex.xiyou.server.str
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StudentMeFragmentTest : AppTest() {

    /** The "me" tab of a student's main screen, with the profile loaded. */
    fun me(main: Activity = login("student1", "123456").let { click(it.findViewById(R.id.enterBtn)); nextScreen() }): Activity {
        // With no argument, the main activity comes from a fresh login plus a tap on the enter
        // button; passing an already built StudentMainActivity skips that. Child 4 of the tab bar
        // is the tab these tests treat as "me".
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(4))
        // Seeing the student's name and school shows the profile request has been answered;
        // callers that check profile-dependent views rely on this wait.
        waitUntil("the profile") { texts(main).containsAll(listOf("李明", "示例职业技术学院")) }
        return main
    }

    /**
     * nextStartedActivity returns the oldest queued started intent and removes it from the queue,
     * so each call sees the activity this tap started. The callers' component!! fails with a null
     * pointer if the tap started nothing.
     */
    fun open(main: Activity, view: Int): Intent {
        click(main.findViewById(view))
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun shortcutsOpenTheirPages() {
        val main = me()
        // The score entry's label depends on server settings (see scoreEntryFollowsTheServer), so
        // the test waits for it before tapping score_container below.
        waitUntil("the score entry") { texts(main).contains("实践积分") }
        // Each pair maps a view id to the activity class name its tap must start; the sign-in list
        // is given by its name string.
        val pages = listOf(
            R.id.avatar to StudentAvatarActivity::class.java.name, R.id.info_container to StudentBasicInfoActivity::class.java.name,
            R.id.setting to StudentSettingActivity::class.java.name, R.id.sign_in_container to "com.lantabex.android.xiyou.student.StudentSignInListActivity",
            R.id.address_container to StudentAddressActivity::class.java.name, R.id.leave_container to StudentMyLeaveListActivity::class.java.name,
            R.id.manualContainer to StudentManualActivity::class.java.name, R.id.onlineResumeContainer to StudentOnlineResumeActivity::class.java.name
        )
        for ((view, page) in pages) assertEquals(page, open(main, view).component!!.className)
        // The three job entries start the same list and differ only by the "kind" extra (0, 1 and
        // 2); the default -1 exposes a missing extra.
        for ((view, kind) in listOf(R.id.job_container to 0, R.id.collect_container to 1, R.id.myJobsContainer to 2)) {
            assertEquals(kind, open(main, view).getIntExtra("kind", -1))
        }
        // subSystem 1 is expected while the credits setting is off; scoreEntryFollowsTheServer
        // expects 2 once it is on. The default 0 would flag a missing extra.
        assertEquals(1, open(main, R.id.score_container).getIntExtra("subSystem", 0))

        // Launched directly, the online résumé screen finishes at once and starts a web view, so
        // the test checks only that it is finishing and what it started.
        val resume = launch(Intent(main, StudentOnlineResumeActivity::class.java))
        assertTrue(resume.isFinishing)
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The web page's URL is the backend's base URL plus the resume path, so it follows
        // whichever loopback port the backend got.
        assertEquals(backend.baseUrl() + "h5/resume", web.getStringExtra("url"))
    }

    @Test
    fun scoreEntryFollowsTheServer() {
        // This login is the only one in the test; the later main activities are built directly and
        // rely on it.
        me()
        // Editing the first practiceSettings row changes what the server returns on the next
        // request; the existing screen is not refreshed, hence a new main activity.
        backend.store.rows("practiceSettings")[0].addProperty("showPractice", false)
        val again = me(Robolectric.buildActivity(StudentMainActivity::class.java).setup().get())
        // With showPractice false the score entry is removed from the layout (GONE), not just
        // hidden.
        waitUntil("no score entry") { again.findViewById<View>(R.id.score_container).visibility == View.GONE }
        // showPractice is still false from above, yet with showPracticeScore true the entry comes
        // back under the credits label.
        backend.store.rows("practiceSettings")[0].addProperty("showPracticeScore", true)
        val credits = me(Robolectric.buildActivity(StudentMainActivity::class.java).setup().get())
        waitUntil("the credits entry") { texts(credits).contains("我的学分") }
        // In credits mode the same entry passes subSystem 2 instead of 1.
        assertEquals(2, open(credits, R.id.score_container).getIntExtra("subSystem", 0))
    }

    @Test
    fun listPagesShowTheStudentsRows() {
        val main = me()
        // Starts the given screen from main with a "kind" extra that defaults to 0; screens that
        // ignore the extra are unaffected.
        fun page(type: Class<*>, kind: Int = 0) = launch(Intent(main, type).putExtra("kind", kind))
        val leaves = page(StudentMyLeaveListActivity::class.java)
        waitUntil("the leaves") { texts(leaves).containsAll(listOf("回家看病", "2026-12-01 至 2026-12-02 · 已通过")) }
        // Tapping the first row starts the leave detail screen; the id it receives must be that
        // row's id, 4 in the seeded data.
        click((leaves.findViewById<ViewGroup>(R.id.recyclerView)).getChildAt(0))
        val detail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.lantabex.android.xiyou.student.StudentLeaveDetailActivity", detail.component!!.className)
        assertEquals(4L, detail.getLongExtra("id", 0))

        val addresses = page(StudentAddressActivity::class.java)
        waitUntil("the places") { texts(addresses).containsAll(listOf("星河科技大厦", "北京市北京市海淀区科技路1号")) }
        val manuals = page(StudentManualActivity::class.java)
        waitUntil("the manuals") { texts(manuals).containsAll(listOf("周记", "3 篇")) }
        // The expected job titles for each kind, indexed by kind; kind 2 lists two jobs.
        val rows = listOf(listOf("数控操作员"), listOf("仓储管理员"), listOf("数控操作员", "质检员"))
        for (kind in 0..2) {
            val jobs = page(StudentJobListActivity::class.java, kind)
            // Only texts ending in 员 are compared, which drops the rest of each row; list equality
            // also checks order and count.
            waitUntil("the jobs") { texts(jobs).filter { it.endsWith("员") } == rows[kind] }
        }
    }

    @Test
    fun profileIsChangedAndTheStudentLogsOut() {
        val main = me()
        val info = launch(Intent(main, StudentBasicInfoActivity::class.java))
        // The form is filled from the server: name, school, phone and nickname must all show
        // before it is edited.
        waitUntil("the profile") { texts(info).containsAll(listOf("李明", "示例职业技术学院", "13800000002", "小明")) }
        info.findViewById<EditText>(R.id.nickName).setText("明明")
        // Save finishes the screen once the server has accepted the change, so waiting on
        // isFinishing puts the store check after the request.
        click(info.findViewById(R.id.save))
        waitUntil("the save") { info.isFinishing }
        assertEquals("明明", backend.store.userById(2)!!.str("nickName"))

        val avatar = launch(Intent(main, StudentAvatarActivity::class.java))
        // The picture is written before the picker opens, so the gallery launched below has a row
        // to pick; its content is only three bytes.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "me.png").writeBytes(byteArrayOf(1, 2, 3))
        click(avatar.findViewById(R.id.pick))
        // The pick button starts an activity for a result; the recorded request holds the intent
        // needed to send the answer back.
        val request = shadowOf(avatar).nextStartedActivityForResult
        val gallery = launch(request.intent)
        // The gallery's content root is a ListView; clicking item 0 picks the file and sets the
        // gallery's result intent.
        shadowOf(gallery.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(0)
        // Passing the gallery's result to the avatar screen as RESULT_OK starts the upload;
        // receiveResult matches it against the recorded request intent.
        shadowOf(avatar).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
        waitUntil("the new avatar") { avatar.isFinishing }
        // The newest files row is the upload; the user's icon must then point to the download path
        // for that row's id.
        val file = backend.store.rows("files").last()
        assertEquals("me.png", file.str("resName"))
        assertEquals("api/fileDownload?id=" + file.str("id"), backend.store.userById(2)!!.str("icon"))

        // Activities started earlier in this test are still queued; clearing them makes nextScreen
        // below return the screen that logout starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val setting = launch(Intent(main, StudentSettingActivity::class.java))
        assertTrue(texts(setting).contains("版本 1.0"))
        click(setting.findViewById(R.id.logout))
        assertTrue(nextScreen() is LoginActivity2)
    }
}
