/*
 * Checks the student's jobs tab against the test backend's job rows. It covers campus jobs; the
 * salary, career, city and "more" filters; paging after a failed pull; search; company pages; and
 * applying with a file. jobTab logs in and opens tab 1, and find, shown and tap locate and press
 * text in the view tree. filter opens a filter button's popup and picks entries in it, and
 * waitJobs polls the adapter until it holds a given set of job names. Rows edited in backend.store
 * before jobTab runs decide what the lists load.
 */
package com.lantabex.android.xiyou.student

import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elvavio.android.student.activity.StudentMainActivity
import com.google.gson.JsonNull
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.xiyou.server.long
import com.lantabex.xiyou.server.str
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.qcloud.ui.ChatActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StudentJobFragmentTest : AppTest() {

    /** The jobs tab of the student's main screen; without [campus] the school has no campus jobs. */
    private fun jobTab(campus: Boolean = false): StudentJobFragment {
        // Giving every job row jobSource "1" leaves the school with no campus jobs, so the tab
        // opens on the ordinary list.
        if (!campus) backend.store.rows("jobs").forEach { it.addProperty("jobSource", "1") }
        val guide = login("student1", "123456")
        click(guide.findViewById(R.id.enterBtn))
        val main = nextScreen() as StudentMainActivity
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(1))
        val tab = main.supportFragmentManager.fragments.filterIsInstance<StudentJobFragment>().single()
        // The tab counts as ready once its tab layout shows "校招" in the campus case, or "公司"
        // otherwise.
        waitUntil("the job tabs") { tab.view?.findViewById<ViewGroup>(R.id.tab_layout)?.let { find(it, if (campus) "校招" else "公司") } != null }
        return tab
    }

    /**
     * Depth-first search that returns the first TextView whose text matches and which is itself
     * VISIBLE; a parent's visibility is not checked, and "" matches any visible TextView with
     * empty text.
     */
    private fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.visibility == View.VISIBLE) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> find(root.getChildAt(i), text)?.let { return it } }
        return null
    }

    /** The view showing [text] under [root], laid out on a phone's screen. */
    private fun shown(root: View, text: String): View? {
        // Width is exactly 1080 and height at most 1920; without a measure and layout pass a
        // RecyclerView creates no row views, so find would see none of its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        return find(root, text)
    }

    /** Taps the row (or view) showing [text] under [root] once it shows. */
    private fun tap(root: View, text: String) {
        // Each poll runs a fresh layout, since rows only appear once their data has arrived and a
        // pass has run.
        waitUntil(text) { shown(root, text) != null }
        var view = find(root, text)!!
        // Climbs from the matching text up to the view whose parent is a RecyclerView, stopping at
        // root or when the parent is not a View.
        while (view.parent !is RecyclerView && view.parent is View && view != root) view = view.parent as View
        // A list row is clicked as a whole so the list's item listener fires; text outside any
        // RecyclerView is clicked directly.
        click(if (view.parent is RecyclerView) view else find(root, text)!!)
    }

    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /**
     * Null names become "" so the list compares with plain Strings.
     */
    private fun jobs(list: PositionFragment) = list.adapter.data.map { it.jobName ?: "" }

    /** Waits (past the list's 500 ms refresh delay) until the list holds the jobs. */
    private fun waitJobs(list: PositionFragment, vararg names: String) = waitUntil("the jobs ${names.toList()}") {
        // Each poll runs the main looper one second ahead, past the list's 500 ms refresh delay.
        // Both sides are sorted, so order does not matter, and passing no names means the list
        // must be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        jobs(list).sorted() == names.sorted()
    }

    private fun filter(list: PositionFragment, button: Int, vararg picks: String) {
        click(list.view!!.findViewById(button))
        // The picks are tapped in the latest popup one after another; for example "时薪" then
        // "20~39元/时" opens the hourly column and then chooses its range.
        picks.forEach { tap(popup(), it) }
    }

    @Test
    fun campusRecruitmentShowsOnlyTheSchoolsJobs() {
        val tab = jobTab(campus = true)
        waitJobs(tab.campusPositionFragment, "Java开发实习生")
        // The campus row shows its salary text but no "职位" label.
        assertTrue(find(tab.view!!, "3000~4000元 / 月") != null && find(tab.view!!, "职位") == null)
    }

    @Test
    fun salaryFilterAnyEmptyAndReselect() {
        // Every job but 前端开发实习生 with three marks; 前端开发实习生 with one, and no word on a regular post.
        backend.store.rows("jobs").dropLast(1).forEach { it.addProperty("jobMarks", "包吃住,双休,年终奖") }
        backend.store.rows("jobs").last().remove("jobRegularChoose")
        val list = jobTab().positionFragment
        waitJobs(list, "数控操作员", "质检员", "仓储管理员", "Java开发实习生", "前端开发实习生")
        assertTrue(shown(list.view!!, "年终奖") != null)
        filter(list, R.id.salary, "时薪", "20~39元/时")
        waitJobs(list, "前端开发实习生")
        // The row it takes over shows none of the earlier job's marks or terms.
        assertTrue(shown(list.view!!, "弹性工作") != null)
        assertEquals(emptyList<String>(), listOf("年终奖", "提供转正", "不提供转正").filter { shown(list.view!!, it) != null })
        assertEquals("20~39元/时", list.view!!.findViewById<TextView>(R.id.salary_name).text.toString())
        // "不限" clears the salary filter, and the label falls back to "薪酬".
        filter(list, R.id.salary, "不限")
        waitJobs(list, "数控操作员", "质检员", "仓储管理员", "Java开发实习生", "前端开发实习生")
        assertEquals("薪酬", list.view!!.findViewById<TextView>(R.id.salary_name).text.toString())
        filter(list, R.id.salary, "时薪", "20~39元/时")
        waitJobs(list, "前端开发实习生")
        // Picking "60元及以上/时" replaces the 20~39 range, and no job matches it, so the list must
        // become empty.
        filter(list, R.id.salary, "时薪", "60元及以上/时")
        waitJobs(list)
    }

    /** A pull that fails keeps the rows shown: scrolling on brings the page after them, not page one again. */
    @Test
    fun aFailedRefreshKeepsPagingFromTheRowsShown() {
        val jobs = backend.store.table("jobs")
        // Sixty copies of the first row get jobIds 100 to 159, which gives the list more than one
        // page.
        repeat(60) { jobs.add(backend.store.rows("jobs")[0].deepCopy().apply { addProperty("jobId", 100 + it) }) }
        val list = jobTab().positionFragment
        // 48 rows make up the first page here.
        waitUntil("page one") { list.adapter.data.size == 48 }
        jobs.add(JsonNull.INSTANCE) // the server fails on this row
        val pull = list.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        pull.autoRefresh()
        // The pull ends without new data because the server fails on the null row, and the 48 rows
        // stay shown.
        waitUntil("the failed pull") { !pull.isRefreshing }
        // The null row is taken out again so that the next page can load.
        jobs.remove(jobs.size() - 1)
        list.view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(list.adapter.itemCount - 1)
        // The text "" only serves to run a layout pass, so the scrolled RecyclerView reaches its
        // end and asks for more.
        shown(list.view!!, "")
        waitUntil("page two") { list.adapter.data.size > 48 }
        // Every backend job must appear in order, with no repeats of page one, which proves paging
        // went on from row 48 rather than starting again.
        assertEquals(backend.store.rows("jobs").map { it.long("jobId") }, list.adapter.data.map { it.jobId })
    }

    @Test
    fun careerCityAndMoreFilters() {
        val list = jobTab().positionFragment
        waitJobs(list, "数控操作员", "质检员", "仓储管理员", "Java开发实习生", "前端开发实习生")
        filter(list, R.id.career, "互联网", "软件开发", "Java开发")
        waitJobs(list, "Java开发实习生")
        assertEquals("Java开发", list.view!!.findViewById<TextView>(R.id.career_name).text.toString())
        // picking the chosen kind and branch again keeps the third column
        filter(list, R.id.career, "互联网", "软件开发")
        // The third column, c_recyclerView, must stay visible when the same kind and branch are
        // picked again.
        assertEquals(View.VISIBLE, popup().findViewById<View>(R.id.c_recyclerView).visibility)
        filter(list, R.id.career, "不限")
        waitJobs(list, "数控操作员", "质检员", "仓储管理员", "Java开发实习生", "前端开发实习生")
        assertEquals("类型", list.view!!.findViewById<TextView>(R.id.career_name).text.toString())
        filter(list, R.id.city, "苏州")
        // Only these three jobs are in 苏州.
        waitJobs(list, "数控操作员", "Java开发实习生", "前端开发实习生")
        filter(list, R.id.more, "提供转正")
        waitJobs(list, "Java开发实习生")
        // While a "more" choice is set, the more button is marked selected.
        assertTrue(list.view!!.findViewById<View>(R.id.more).isSelected)
    }

    @Test
    fun searchUsesTheCityOfTheShownTab() {
        val list = jobTab().positionFragment
        filter(list, R.id.city, "无锡")
        waitJobs(list, "质检员")
        click(list.parentFragment!!.view!!.findViewById(R.id.search))
        val search = nextScreen() as JobSearchActivity
        search.findViewById<EditText>(R.id.keyword).setText("员")
        click(search.findViewById(R.id.search_btn))
        // "员" also appears in 数控操作员 and 仓储管理员, so a single result of 质检员 shows the search kept the
        // 无锡 city of the tab it was opened from.
        waitUntil("the results") { search.supportFragmentManager.fragments.any { it is PositionFragment && jobs(it) == listOf("质检员") } }
    }

    @Test
    fun companyJobsByCategory() {
        val tab = jobTab()
        tap(tab.view!!, "公司")
        tap(tab.companyFragment.view!!, "星河科技有限公司")
        val company = nextScreen() as FragmentActivity
        waitUntil("the company") { texts(company).contains("软件与信息服务") }
        val list = company.supportFragmentManager.fragments.filterIsInstance<PositionFragment>().single()
        waitJobs(list, "Java开发实习生", "前端开发实习生")
        // The category "物流" has none of this company's jobs, so the list must empty; "互联网" then
        // brings both jobs back.
        tap(list.view!!, "物流")
        waitJobs(list)
        assertTrue(texts(company).contains("互联网"))
        tap(list.view!!, "互联网")
        waitJobs(list, "Java开发实习生", "前端开发实习生")
    }

    @Test
    fun openAJobChatAndApplyWithAFile() {
        val list = jobTab().positionFragment
        tap(list.view!!, "质检员")
        val detail = nextScreen()
        waitUntil("the job") { texts(detail).contains("检验零件尺寸") }
        // Opening the detail of jobId 12 counts one click in its backend row.
        assertEquals(1L, backend.store.rows("jobs").first { it.str("jobId") == "12" }.get("clicks").asLong)
        click(detail.findViewById(R.id.chat))
        // The chat button is only checked for starting ChatActivity.
        assertEquals(ChatActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        click(detail.findViewById(R.id.apply_btn))
        val apply = nextScreen()
        waitUntil("the profile") { texts(apply).contains("示例职业技术学院") }
        click(apply.findViewById(R.id.apply))
        assertEquals("请填写个人介绍", latestToast())
        apply.findViewById<EditText>(R.id.content).setText("熟悉质量检测")
        click(apply.findViewById(R.id.apply))
        // The checks run in order: the introduction is demanded first, and the resume only after
        // that.
        assertEquals("请提交简历", latestToast())

        // A one-byte resume.png in the public Pictures folder is the file the picker offers.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "resume.png").writeBytes(byteArrayOf(5))
        click(apply.findViewById(R.id.upload_file))
        val request = shadowOf(apply).nextStartedActivityForResult
        // The picker request is launched as a real activity; the first child of its content is a
        // ListView, and its first item is picked.
        val gallery = launch(request.intent)
        shadowOf(gallery.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(0)
        // The picker's result is passed back to apply by hand, as onActivityResult would receive
        // it.
        shadowOf(apply).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
        waitUntil("the upload") { texts(apply).contains("resume.png") }
        click(apply.findViewById(R.id.apply))
        waitUntil("the application") { apply.isFinishing }
        val stored = backend.store.rows("jobApplications").last()
        // The stored application must carry user 2, job 12 and the typed text, and its attachesId
        // must point to the file row named resume.png.
        assertEquals(listOf("2", "12", "熟悉质量检测", "resume.png"),
            listOf(stored.str("userId"), stored.str("jobId"), stored.str("description"),
                backend.store.rows("files").first { it.str("id") == stored.str("attachesId") }.str("resName")))
    }
}
