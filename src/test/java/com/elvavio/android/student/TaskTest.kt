package com.elvavio.android.student

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.student.activity.StudentMainActivity
import com.elvavio.android.student.activity.StudentTaskDetailActivity
import com.elvavio.android.student.fragment.StudentTaskFragment
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The student's tasks tab and the task screens reached from its cards (a tall screen shows every card). */
@Config(qualifiers = "h2000dp")
abstract class TaskTest : AppTest() {

    /**
     * JUnit makes a new instance for each test, so the login here happens at most once per test.
     */
    private var main: StudentMainActivity? = null

    /** Logs in as student1 (once) and opens the tasks tab of the main screen. */
    fun openTasks(): StudentTaskFragment {
        // The first login lands on the guide, and its enter button leads to the main screen.
        val screen = main ?: login("student1", "123456").let { click(it.findViewById(R.id.enterBtn)); nextScreen() as StudentMainActivity }.also { main = it }
        // The third tab is the tasks tab. It is tapped on every call, even when the screen is
        // reused.
        click(screen.findViewById<ViewGroup>(R.id.tabs).getChildAt(2))
        val fragment = screen.supportFragmentManager.fragments.first { it is StudentTaskFragment } as StudentTaskFragment
        // The wait lasts until the seeded card with this title is laid out.
        waitShown("the tasks") { card(fragment, "2026届跟岗实习") != null }
        return fragment
    }

    /** Waits as [waitUntil] does, letting the screen's frames (layout) run meanwhile. */
    fun waitShown(what: String, done: () -> Boolean) =
        waitUntil(what, 15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    fun card(fragment: StudentTaskFragment, title: String): View? {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Only rows attached to the list are searched. A card scrolled out of view is not found,
        // which is why the screen is made tall.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.title)?.text == title }
    }

    /** Taps [button] (or the whole card) of the task's card and returns the task screen, once it shows the task. */
    fun openTask(title: String = "2026届顶岗实习", button: Int? = null): StudentTaskDetailActivity {
        // This reopens the tasks tab each time, so it works from any screen of the same test.
        val card = card(openTasks(), title)!!
        click(if (button == null) card else card.findViewById(button))
        val detail = nextScreen() as StudentTaskDetailActivity
        // The task has loaded once its title is set in the header and the progress bar is gone.
        waitShown("the task") { detail.docAdapter.headerLayout.findViewById<TextView>(R.id.taskTitle).text.isNotEmpty() && !ProgressBarHelper.isShow(detail) }
        return detail
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The screen [activity] started last, for a result. */
    fun startedForResult(activity: Activity): Intent = shadowOf(activity).nextStartedActivityForResult.intent

    /**
     * This delivers RESULT_OK with data, as if the started screen had answered.
     */
    fun answer(activity: Activity, request: Intent, data: Intent) =
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)

    fun app() = RuntimeEnvironment.getApplication()
}
