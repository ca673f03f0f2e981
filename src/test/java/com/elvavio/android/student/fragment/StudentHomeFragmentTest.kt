/*
 * Tests the student home page inside the main screen against the test backend. Each test signs in,
 * passes the guide and pulls the page to refresh until the banner, the practice entrance and the
 * task and essay lists have loaded. Changes made to the backend store afterwards are picked up by
 * pulling again. pullUntil repeats the pull inside its wait, since an earlier pull's answers may
 * land after a newer one's. The tests cover the top task card, opening and sharing essays,
 * counting of advert shows and clicks and where adverts lead, and the score entrance driven by the
 * practice settings row.
 */
package com.elvavio.android.student.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvavio.android.app.DataStore
import com.elvavio.android.student.activity.EssayDetailActivity
import com.elvavio.android.student.activity.StudentMainActivity
import com.elvavio.android.student.activity.StudentScoreActivity
import com.google.gson.JsonArray
import com.lantabex.xiyou.server.str
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

// a tall screen, so that the essays below the header are laid out
@Config(qualifiers = "h1200dp")
class StudentHomeFragmentTest : AppTest() {

    /** The student's main screen with its home page pulled to refresh (as a user does) and loaded. */
    fun home(): StudentMainActivity {
        val guide = login("student1", "123456")
        click(guide.findViewById(R.id.enterBtn))
        val main = nextScreen() as StudentMainActivity
        refresh(main, "the home page") {
            // The page counts as loaded only when the banner holds two children, the entrance is
            // shown, and both list texts are present.
            main.findViewById<Banner>(R.id.banner).childCount == 2 && main.findViewById<View>(R.id.practiceEntrance).isShown &&
                texts(main).containsAll(listOf("2026届顶岗实习", "实习总结"))
        }
        return main
    }

    fun refresh(main: Activity, what: String, done: () -> Boolean) {
        // a refresh still running (its last answers not in) starts no new one
        waitUntil("the refresh to start") { main.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh() }
        // After a new refresh has started, done is waited for on its own, without pulling again.
        waitUntil(what, done = done)
    }

    /** Pulls again until [done], as an earlier pull's answer may land after a newer one's. */
    fun pullUntil(main: Activity, what: String, done: () -> Boolean) =
        waitUntil(what) { main.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh(); done() }

    /**
     * Searches the view tree depth first for the first TextView whose whole text equals the given
     * string, and returns null if none matches.
     */
    fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * Takes the next started activity's intent off the queue, so each call sees a later start.
     */
    fun startedIntent(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun topTaskCardEssaysAndAnEssayOpened() {
        val main = home()
        assertTrue(texts(main).containsAll(listOf("2026届顶岗实习", "进行中", "实习总结", "第一周实习日志")))
        // The first-week log is listed before the summary, so the order of the essays is checked,
        // not only their presence.
        assertTrue(texts(main).indexOf("第一周实习日志") < texts(main).indexOf("实习总结"))
        // the card offers what the tasks tab's card of the task offers
        val card = main.findViewById<ViewGroup>(R.id.taskCardRecyclerView).getChildAt(0)
        // The visible sign-in button is the part of that offer checked here.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.sign_in).visibility)

        // The essay's title view is found by its text, and its parent, the row, is tapped.
        click(viewWithText(main.findViewById(R.id.recyclerView), "第一周实习日志")!!.parent as View)
        val essay = nextScreen()
        assertTrue(essay is EssayDetailActivity)
        // The detail screen loads the essay's full text after opening, so the body is waited for.
        waitUntil("the full essay") { texts(essay).contains("这一周我熟悉了公司的开发流程，参与了需求评审，也学会了提交代码。") }
    }

    @Test
    fun noTopTaskHidesTheCardAndAnEnrolmentTaskShows() {
        val main = home()
        val card = main.findViewById<View>(R.id.taskCardRecyclerView)
        // Emptying every task's top array leaves no task for the card, which must then be hidden.
        backend.store.rows("tasks").forEach { it.add("top", JsonArray()) }
        pullUntil(main, "no card") { card.visibility == View.GONE }

        // Giving the first enrolment task a non-empty top array puts it on the card, shown as not
        // enrolled.
        backend.store.rows("enrollTasks")[0].add("top", JsonArray().apply { add(2) })
        pullUntil(main, "the enrolment card") { texts(main).containsAll(listOf("2026届实习报名", "未报名")) }
        assertEquals(View.VISIBLE, card.visibility)
    }

    @Test
    fun advertsAreCountedAndOpen() {
        val main = home()
        val banner = main.findViewById<Banner>(R.id.banner)
        assertEquals(2, banner.childCount)
        // Show counts live in the local database, one row per advert id, and all of them carry the
        // banner-show type.
        val counts = DataStore.daoSession!!.advShowCountDao
        waitUntil("the showing counted") { counts.load(1L) != null }
        // The first count is kept so that a later showing can be compared with it.
        val shown = counts.load(1L).count!!
        assertEquals(listOf("app_index_banner_show"), counts.loadAll().map { it.type }.distinct())
        // shown again the same day: the day's count goes up
        refresh(main, "the count") { counts.load(1L).count!! > shown && counts.load(2L).count!! > shown }

        // INNER_APP job_list: the jobs tab
        click(banner.getChildAt(0))
        waitUntil("the jobs tab") { main.findViewById<ViewGroup>(R.id.tabs).getChildAt(1).isSelected }
        // Besides the tab switch, the tap must add a click report with refId 1.
        assertTrue(backend.store.rows("reports").any { it.str("type") == "app_index_banner_click" && it.str("refId") == "1" })

        // LOCAL_WEB: the browser, with the user put in the parameters
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(0))
        click(banner.getChildAt(1))
        // peek waits without taking the intent, leaving it for startedIntent.
        waitUntil("the browser") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = startedIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://jobs.example/fair?uid=2", intent.dataString)
    }

    @Test
    fun scoreEntranceFollowsTheServer() {
        val main = home()
        val entrance = main.findViewById<View>(R.id.practiceEntrance)
        val setting = backend.store.rows("practiceSettings")[0]
        // Each triple is showPractice, showPracticeScore and the subSystem the entrance must pass:
        // practice alone gives 1, score alone 2, both 3, and neither hides the entrance, marked 0.
        for ((practice, score, way) in listOf(Triple(true, false, 1), Triple(false, true, 2), Triple(true, true, 3), Triple(false, false, 0))) {
            setting.addProperty("showPractice", practice)
            setting.addProperty("showPracticeScore", score)
            if (way == 0) {
                pullUntil(main, "no entrance") { entrance.visibility == View.GONE }
            } else {
                pullUntil(main, "the entrance of way $way") {
                    // The entrance is tapped inside the wait, since a pull still in flight may
                    // leave the previous setting in place.
                    entrance.visibility == View.VISIBLE && run {
                        click(entrance)
                        val intent = startedIntent()
                        intent?.component?.className == StudentScoreActivity::class.java.name && intent.getIntExtra("subSystem", 0) == way
                    }
                }
            }
        }
        // The score screen is then opened directly with subSystem 1, to check the points and
        // totals it lists.
        val scores = launch(Intent(main, StudentScoreActivity::class.java).putExtra("subSystem", 1))
        waitUntil("the scores") { texts(scores).containsAll(listOf("实践积分", "合计：6.5", "志愿服务：2.5")) }
    }

    @Test
    fun essaysAreShared() {
        val main = home()
        // The first share text in the list belongs to the first-week log, whose title the share
        // dialog must show.
        click(viewWithText(main.findViewById(R.id.recyclerView), "分享")!!)
        waitUntil("the share panel") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("第一周实习日志", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // Opening the share panel records a share row for resource 1.
        assertEquals("1", backend.store.rows("shares")[0].str("resId"))

        click(viewWithText(main.findViewById(R.id.recyclerView), "实习总结")!!.parent as View)
        val essay = nextScreen()
        click(essay.findViewById(R.id.share))
        // A second share row together with the summary's title shows that the detail screen's
        // share button takes the same path as the list's.
        waitUntil("the second share panel") { backend.store.rows("shares").size == 2 && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "实习总结" }
        val panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The panel offers four share targets in a fixed order.
        assertEquals(listOf("微信", "微信朋友圈", "QQ", "QQ空间"), panel.items.map { it.toString() })
        // The second share row must record a non-empty type.
        assertFalse(backend.store.rows("shares")[1].str("type").isNullOrEmpty())
    }
}
