/*
 * Exercises the student's task list fragment: enrolment and practice cards, status refresh, select
 * mode, moving a task to the home page, opening tasks from cards and notices, and the prompt to
 * complete school info. Each test begins with openTasks() and finds cards by title with card(),
 * both inherited from TaskTest, and waits with waitShown. The tests change server data in
 * backend.store and then trigger a reload through an EventBus event, a refresh or a finished child
 * screen. They then wait for the views to catch up.
 */
package com.elvavio.android.student.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.ui.BindPhoneForSchoolInfoActivity
import com.elvavio.android.student.activity.StudentSchoolInfoActivity
import com.elvavio.android.student.activity.StudentTaskDetailActivity
import com.elvavio.android.student.model.TaskListItemVO
import com.elvavio.android.student.TaskTest
import com.google.gson.JsonObject
import com.lantabex.android.xiyou.OpenTask
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentCheckSignInActivity
import com.lantabex.android.xiyou.student.StudentUnEnrollTaskActivity
import com.lantabex.android.xiyou.student.TaskMessage
import com.lantabex.android.xiyou.student.TaskStatusChangedEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StudentTaskFragmentTest : TaskTest() {

    /**
     * Takes a nullable view so card() results can be passed straight in; a null view throws at
     * once.
     */
    fun text(view: View?, id: Int) = view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsEnrolmentAndPracticeTasksAndRefreshes() {
        val fragment = openTasks()
        val rows = texts(fragment.requireActivity())
        // Enrolment and practice tasks share one list: their titles, states and a date all appear
        // on screen.
        assertTrue(rows.containsAll(listOf("2026届实习报名", "2026届顶岗实习", "进行中", "2026届跟岗实习", "未报名", "2026-03-01")))
        val card = card(fragment, "2026届顶岗实习")
        // an in-progress task shows the actions its configs turn on
        assertEquals(View.VISIBLE, card!!.findViewById<View>(R.id.sign_in).visibility)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.change).visibility)

        // Status 9 is set on the server only; the TaskStatusChangedEvent posted next is what makes
        // the fragment reload.
        backend.store.rows("taskStudents")[0].addProperty("status", 9)
        EventBus.getDefault().post(TaskStatusChangedEvent(1))
        // The card is looked up again inside the wait because the list rebinds, and the old card
        // view may have been reused.
        waitShown("the card's new status") { text(card(fragment, "2026届顶岗实习"), R.id.status) == "已结束" }
        // The adapter's item holds status 4 for the card now labelled 已结束, while the server row
        // holds 9; data[1] is the practice task, after the enrolment card.
        assertEquals(4, (fragment.adapter.data[1] as TaskListItemVO).status)

        // select mode
        click(fragment.requireView().findViewById(R.id.edit))
        // The edit button doubles as the cancel button in select mode, so its label shows the
        // current mode.
        assertEquals("取消", text(fragment.view, R.id.edit))
        // Select boxes appear only after the list rebinds, hence the wait before tapping one.
        waitShown("select mode") { card(fragment, "2026届顶岗实习")!!.findViewById<View>(R.id.select_block).visibility == View.VISIBLE }
        click(card(fragment, "2026届顶岗实习")!!.findViewById(R.id.select_block))
        // Ticking a card stores its item as lastSelected; leaving select mode with the same button
        // resets it to null.
        assertEquals(fragment.adapter.data[1], fragment.adapter.lastSelected)
        click(fragment.requireView().findViewById(R.id.edit))
        assertEquals(null, fragment.adapter.lastSelected)
    }

    @Test
    fun refreshRebindsTheEnrolmentCardAndShowsItWhenThePracticeTasksFail() {
        val fragment = openTasks()
        // autoRefresh on the SmartRefreshLayout starts the same reload a pull would.
        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Re-reads the card on every call, since a refresh may bind the enrolment title to another
        // view.
        fun enroll() = card(fragment, "2026届实习报名")!!.findViewById<View>(R.id.enroll).visibility
        assertEquals(View.VISIBLE, enroll())
        // approved: the recycled card has nothing left to enrol in
        backend.store.rows("enrollTasks")[0].addProperty("taskStudentStatus", 2)
        // The wait needs both conditions: the refresh must have ended and the rebound card must
        // show the new status.
        refresh.autoRefresh()
        waitShown("the new status") { !refresh.isRefreshing && card(fragment, "2026届实习报名")?.let { text(it, R.id.status) } == "未开始" }
        // With taskStudentStatus 2 the reused card hides its enroll button; a rebind that kept the
        // old visibility would fail here.
        assertEquals(View.GONE, enroll())

        // a task without groups makes the server fail the practice tasks
        backend.store.table("tasks").add(JsonObject().apply { addProperty("id", 3); addProperty("schoolId", 2545) })
        refresh.autoRefresh()
        waitShown("the refresh to end") { !refresh.isRefreshing }
        // When the practice-task request fails, the list keeps the enrolment card and does not go
        // empty.
        waitShown("the enrolment alone") { card(fragment, "2026届顶岗实习") == null && card(fragment, "2026届实习报名") != null }
    }

    /** Ticks the task in select mode, taps 置顶 and opens the home tab; returns its card list. */
    fun moveToTheHomePage(fragment: StudentTaskFragment, title: String): ViewGroup {
        // The select box exists only in select mode, so each tap below waits for the rebind caused
        // by the one before it.
        click(fragment.requireView().findViewById(R.id.edit))
        waitShown("select mode") { card(fragment, title)!!.findViewById<View>(R.id.select_block).visibility == View.VISIBLE }
        click(card(fragment, title)!!.findViewById(R.id.select_block))
        // The top button sends the ticked task to the home page and leaves select mode, which the
        // edit label and isSelectMode confirm.
        click(fragment.requireView().findViewById(R.id.top))
        waitShown("select mode left") { text(fragment.view, R.id.edit) == "编辑" }
        assertFalse(fragment.adapter.isSelectMode)

        val main = fragment.requireActivity()
        // Child 0 of the tab bar is the home tab; the returned list is only a view reference, so
        // callers still wait for its content.
        click(main.findViewById<ViewGroup>(R.id.tabs).getChildAt(0))
        return main.findViewById(R.id.taskCardRecyclerView)
    }

    @Test
    fun aTickedTaskMovesToTheHomePage() {
        val fragment = openTasks()
        val card = moveToTheHomePage(fragment, "2026届实习报名")
        val main = fragment.requireActivity()
        // The home page must show only the moved task, not the practice task, and its card list
        // must be visible.
        waitShown("the home page's new card") { texts(main).contains("2026届实习报名") && !texts(main).contains("2026届顶岗实习") && card.isShown }
    }

    @Test
    fun aPracticeTaskOnTheHomePageShowsAsTheStudentSeesIt() {
        // The same move for a task the student has not enrolled in.
        val cards = moveToTheHomePage(openTasks(), "2026届跟岗实习")
        waitShown("the home page's new card") {
            // The first home card must carry the task's title and the same not-enrolled status the
            // task list shows.
            cards.isShown && cards.getChildAt(0)?.let { text(it, R.id.title) == "2026届跟岗实习" && text(it, R.id.status) == "未报名" } == true
        }
    }

    @Test
    fun movingToTheHomePageWantsATickedTask() {
        val fragment = openTasks()
        click(fragment.requireView().findViewById(R.id.edit))
        // Tapping top with nothing ticked only shows a toast.
        click(fragment.requireView().findViewById(R.id.top))
        assertEquals("请选择要移动到首页的任务!", latestToast())
        // No progress bar is up, so no request was started.
        assertFalse(ProgressBarHelper.isShow(fragment.requireActivity()))
        // The first task's top list still holds only id 2, so nothing was moved.
        assertEquals(listOf(2L), backend.store.rows("tasks")[0].getAsJsonArray("top").map { it.asLong })
    }

    @Test
    fun cardsOpenTheTaskOrItsEnrolment() {
        val fragment = openTasks()
        // The sign-in action of an in-progress card opens the task detail with KEY_ACTION 1; the
        // intent is read without starting the screen.
        click(card(fragment, "2026届顶岗实习")!!.findViewById(R.id.sign_in))
        val intent = org.robolectric.Shadows.shadowOf(fragment.requireActivity().application).nextStartedActivity
        assertEquals(StudentTaskDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("KEY_ACTION", -1))

        // Tapping a task the student has not enrolled in opens the enrolment screen instead, which
        // loads the task's groups.
        click(card(fragment, "2026届跟岗实习")!!)
        val enrol = nextScreen() as StudentUnEnrollTaskActivity
        waitShown("the groups") { texts(enrol).contains("跟岗一组") }
        click(enrol.findViewById(R.id.groupEnrollBtn))
        waitShown("the enrolment") { enrol.isFinishing }
        // The newest taskStudents row for task 2 records the enrolment with status -1.
        assertEquals(-1L, backend.store.rows("taskStudents").last { it.get("taskId").asLong == 2L }.get("status").asLong)
        // The card changes without a manual refresh once the enrolment screen has closed.
        waitShown("the refreshed list") { text(card(fragment, "2026届跟岗实习"), R.id.status) == "待填写" }
    }

    @Test
    fun noticesOpenTheTaskOrTheCheckAndAreMarkedRead() {
        openTasks()
        // EventBus keeps a sticky event for subscribers that register later; the contentType
        // prefix picks the screen: task: opens the task detail, check: opens the sign-in check.
        EventBus.getDefault().postSticky(OpenTask(TaskMessage().apply { id = 1; contentType = "task:1"; title = "新任务通知" }))
        assertTrue(nextScreen() is StudentTaskDetailActivity)
        // Opening from a notice also marks it read on the server: the first notices row gets
        // readStatus 1.
        waitShown("the notice read") { backend.store.rows("notices")[0].get("readStatus").asInt == 1 }

        EventBus.getDefault().postSticky(OpenTask(TaskMessage().apply { id = 2; contentType = "check:1"; title = "查岗通知" }))
        assertTrue(nextScreen() is StudentCheckSignInActivity)
        waitShown("the check notice read") { backend.store.rows("notices")[1].get("readStatus").asInt == 1 }
    }

    @Test
    fun studentWithoutSchoolInfoCompletesIt() {
        // User status 2 makes the fragment show the fill-in prompt; acceptance at the end sets it
        // to 1.
        backend.store.userById(2)!!.addProperty("status", 2)
        val fragment = openTasks()
        val prompt = fragment.requireView().findViewById<View>(R.id.goFillSchoolInfoContainer)
        waitShown("the prompt") { prompt.visibility == View.VISIBLE }
        click(fragment.requireView().findViewById(R.id.goFillSchoolInfoBtn))
        val info = nextScreen() as StudentSchoolInfoActivity
        info.findViewById<TextView>(R.id.realNameEdt).text = "李明"
        info.findViewById<TextView>(R.id.sidEdt).text = "2023009"
        // The school name is loaded from the server; submitting before it shows would send an
        // incomplete form.
        waitShown("the profile") { info.findViewById<TextView>(R.id.schoolNameTxt).text.isNotEmpty() }
        click(info.findViewById(R.id.submitBtn))
        // The first name and id pair is answered with a warning dialog, recognised by its cancel
        // button.
        waitShown("the school-info warning") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.cancelBtn) != null }

        // a roll with another phone number leads to binding it
        info.findViewById<TextView>(R.id.realNameEdt).text = "张华"
        info.findViewById<TextView>(R.id.sidEdt).text = "2023002"
        click(info.findViewById(R.id.submitBtn))
        // The phone warning is told apart from the first dialog by its bind-phone button, which
        // starts the binding screen.
        waitShown("the phone warning") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.goBindPhoneBtn) != null }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.goBindPhoneBtn))
        assertTrue(nextScreen() is BindPhoneForSchoolInfoActivity)

        // Back on the same form, this name and id are accepted, which finishes the screen.
        info.findViewById<TextView>(R.id.realNameEdt).text = "李明"

        info.findViewById<TextView>(R.id.sidEdt).text = "2023001"
        click(info.findViewById(R.id.submitBtn))
        waitShown("the school info accepted") { info.isFinishing }
        // The server then stores status 1 for the user, and the fragment hides the prompt and
        // lists tasks.
        assertEquals(1, backend.store.userById(2)!!.get("status").asInt)
        waitShown("the prompt hidden") { prompt.visibility == View.GONE }
        assertFalse(fragment.adapter.data.isEmpty())
    }
}
