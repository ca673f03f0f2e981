/*
 * Robolectric tests for creating a teaching task: its groups, times, tutors, bases, students and
 * enrolment, and the task's later display in the list and detail. Every screen the app starts is
 * caught and built by open(), which round-trips the extras through a Parcel. The helpers then
 * chain: newTask() yields the list and the new-task screen, and setTime, choose, nodes and
 * students each open a picker from a group row and confirm it back. Rows are reached through
 * row(), which idles the main looper until the RecyclerView has laid out that adapter position.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavio.android.app.helper.ProgressBarHelper
import com.lantabex.android.xiyou.AppTest
import com.lantabex.android.xiyou.R
import com.lantabex.xiyou.server.long
import com.lantabex.xiyou.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDatePickerDialog
import java.time.Duration

class NewTaskActivityTest : AppTest() {

    /** Starts the screen the app started, its extras copied as a device does. */
    private fun open(): ActivityController<Activity> {
        var intent: Intent? = null
        // Polls for the next intent started anywhere in the application, because some of these
        // screens start activities from the application context.
        waitUntil("a new screen") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        // Writing the bundle into a Parcel and reading it back gives the new screen copies of any
        // Parcelable extras, not the caller's own objects, so edits on either side stay apart.
        intent!!.extras?.let { extras ->
            val parcel = Parcel.obtain()
            parcel.writeBundle(extras)
            parcel.setDataPosition(0)
            // Reading with the test's class loader lets the app's own Parcelable classes be found
            // when unparcelling.
            intent!!.replaceExtras(parcel.readBundle(javaClass.classLoader))
            parcel.recycle()
        }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup()
    }

    /** The task list from the teacher's home, and the new task screen opened from it (plan mode). */
    private fun newTask(): Pair<ActivityController<Activity>, NewTaskActivity> {
        click(login("teacher", "123456").findViewById(R.id.taskBtn))
        val list = open()
        // Tapping the list's action-bar button starts the new-task screen, which is opened in
        // turn.
        confirm(list.get())
        val task = open().get() as NewTaskActivity
        // Plan mode being checked is the sign that the practice types have loaded.
        waitUntil("the practice types") { task.findViewById<RadioButton>(R.id.plan).isChecked }
        return list to task
    }

    /** The row at this adapter position, once laid out. */
    private fun row(activity: Activity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("row $position") {
            // Each poll advances the main looper by 20 ms so pending layout and animation work
            // runs before the holder is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirm(activity: Activity) = click(activity.findViewById(R.id.action_bar_text_btn))

    private fun ok(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A depth-first search in pre-order: a view that matches is returned before any of its
     * children are searched.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = view.takeIf(test)
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    /**
     * Gives the parent of the first TextView with exactly this text; the !! throws if no such text
     * is on screen.
     */
    private fun labelled(activity: Activity, label: String) = find(activity.window.decorView) { it is TextView && it.text == label }!!.parent as View

    /** Picks the item at [index] in the wheel picker shown last. */
    private fun pick(index: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (find(dialog.window!!.decorView) { it is NumberPicker } as NumberPicker).value = index
        ok(dialog)
    }

    /** Taps [view] and picks this date (in 2030) in the dialog it shows. */
    private fun date(view: View, month: Int, day: Int) {
        click(view)
        (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).let {
            // DatePickerDialog months count from zero, so month 3 is passed as 2 for March.
            it.updateDate(2030, month - 1, day)
            ok(it)
        }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Sets the practice time of the group shown in [group] to one range. */
    private fun setTime(group: View, from: Int, to: Int) {
        click(group.findViewById(R.id.time_container))
        val time = open().get()
        // The range runs from the 1st of from to the 30th of to, so (3, 6) gives 2030-03-01 to
        // 2030-06-30, as checked in the first test.
        date(row(time, 0).findViewById(R.id.startTime), from, 1)
        date(row(time, 0).findViewById(R.id.finishTime), to, 30)
        confirm(time)
    }

    /** Types [name] into the tutor (or base) picker opened from [button], and confirms. */
    private fun choose(button: View, name: String) {
        click(button)
        val screen = open().get()
        val input = screen.findViewById<AppCompatAutoCompleteTextView>(R.id.teacher)
        // The name is only typed once the picker's suggestions are loaded; before that the adapter
        // may be null or empty.
        waitUntil("the choices") { (input.adapter?.count ?: 0) > 0 }
        input.setText(name)
        confirm(screen)
    }

    /** The organisation tree opened from [from]. */
    private fun nodes(from: View): ActivityController<Activity> {
        click(from)
        val nodes = open()
        // A class name appearing shows the tree has loaded.
        waitUntil("the nodes") { "网络1班" in texts(nodes.get()) }
        return nodes
    }

    /** The node's students, with [names] ticked. */
    private fun students(nodes: Activity, label: String, vararg names: String): ActivityController<Activity> {
        click(labelled(nodes, label))
        val students = open()
        // Waiting for row 0 first makes the adapter count final before every row is fetched.
        row(students.get(), 0)
        val count = students.get().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        (0 until count).map { row(students.get(), it) }.filter { text(it, R.id.student_name) in names }.forEach { click(it) }
        return students
    }

    /** Confirms (or leaves) the students picked, and the screen ends. */
    private fun leave(screen: ActivityController<Activity>, confirm: Boolean = true) {
        // With confirm false the picks are left untaken and the screen is simply destroyed.
        if (confirm) click(screen.get().findViewById(R.id.confirmBtn))
        screen.pause().stop().destroy()
    }

    @Test
    fun newTaskIsSentAndShowsInTheListAndItsDetail() {
        val (list, task) = newTask()
        task.findViewById<EditText>(R.id.name_edit).setText("2030届顶岗实习")
        task.findViewById<EditText>(R.id.title_edit).setText("到企业实习三个月")
        click(task.findViewById(R.id.practice_type_container))
        pick(0)
        // Tapping group one's row expands it, so its edit fields become row 2.
        click(row(task, 1))
        row(task, 2).findViewById<EditText>(R.id.group_name_edit).setText("第一组")
        setTime(row(task, 2), 3, 6)
        choose(row(task, 2).findViewById(R.id.set_teacher), "王老师")
        choose(row(task, 2).findViewById(R.id.set_base), "星海软件有限公司")
        // Two practice ways are loaded before the type wheel is opened, and pick(1) takes the
        // second.
        waitUntil("the practice ways") { task.adapter!!.practiceWays.size == 2 }
        click(row(task, 2).findViewById(R.id.set_type))
        pick(1)
        val nodes = nodes(row(task, 2).findViewById(R.id.set_student))
        // The node tree is closed only after the students screen is done, so its result reaches
        // the tree and then the task.
        leave(students(nodes.get(), "软件1班", "李明"))
        nodes.pause().stop().destroy()
        assertTrue(texts(task).containsAll(listOf("顶岗实习", "王老师", "星海软件有限公司", "分散实习", "已选1人")))
        // The footer's sms toggle is expected in noticeWay below.
        click(task.adapter!!.footerLayout.findViewById(R.id.sms))
        confirm(task)
        waitUntil("the task sent") { latestToast() == "任务已发布" }
        val stored = backend.store.rows("tasks").last()
        // The task's start and end come from the single group's time range set above.
        assertEquals(listOf("MAIL_SMS_", "2030-03-01", "2030-06-30"), listOf("noticeWay", "taskStartTime", "taskFinishTime").map { stored.str(it) })
        val group = stored.getAsJsonArray("groups").single().asJsonObject
        assertEquals(listOf("第一组", "赵经理", "2"), listOf("groupName", "contactName", "modeId").map { group.str(it) })
        assertEquals("1", group.getAsJsonArray("teacherIds").single().asString)
        // The student's task list reads this enrolment.
        assertTrue(backend.store.rows("taskStudents").any { it.long("taskId") == stored.long("id") && it.long("studentId") == 2L })

        // The list is walked through stop and back to resume, and then awaited until it shows the
        // new task.
        list.pause().stop().restart().start().resume()
        waitUntil("the new task in the list") { "2030届顶岗实习" in texts(list.get()) }
        val item = labelled(list.get(), "2030届顶岗实习").parent as View
        // The list shows dates with dots, while the store keeps them with dashes.
        assertEquals("2030.03.01-2030.06.30", text(item, R.id.time))
        // The status icon is checked by the drawable resource it was built from.
        assertEquals(R.drawable.ic_task_unstart, shadowOf(item.findViewById<ImageView>(R.id.status).drawable).createdFromResId)
        click(item)
        val detail = open().get()
        waitUntil("the detail") { "到企业实习三个月" in texts(detail) }
        // Expanding the detail's group row makes row 2 its body, so its fields are in the texts
        // checked next.
        click(row(detail, 1))
        row(detail, 2)
        assertTrue(texts(detail).containsAll(listOf("2030届顶岗实习", "顶岗实习", "计划", "第一组", "王老师", "星海软件有限公司",
            "分散实习", "无", "已选择1人>")))
    }

    @Test
    fun aTaskDetailThatFailsToLoadClosesItsSpinner() {
        click(login("teacher", "123456").findViewById(R.id.taskBtn))
        val list = open().get()
        waitUntil("the tasks") { "2026届顶岗实习" in texts(list) }
        // The list has loaded before the shutdown, so only the detail request fails.
        backend.shutdown()
        click(labelled(list, "2026届顶岗实习").parent as View)
        val detail = open().get()
        waitUntil("the failure") { !ProgressBarHelper.isShow(detail) }
    }

    @Test
    fun groupsAreAddedDeletedAndKeepTheirOwnRows() {
        val (_, task) = newTask()
        // The footer is tapped twice, giving three groups in all, and the second is then deleted.
        repeat(2) { click(task.adapter!!.footerLayout.findViewById(R.id.footer_add_group)) }
        click(row(task, 2).findViewById(R.id.delete))
        // The remaining groups are labelled by position, 分组一 and 分组二, not by the order they were
        // made in.
        assertEquals(listOf("分组一", "分组二"), listOf(1, 2).map { text(row(task, it), R.id.group_no) })
        click(row(task, 1))
        click(row(task, 2).findViewById(R.id.set_attach))
        waitUntil("the attachments") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).let {
            // The first attachment in the dialog is ticked, and then the dialog is confirmed.
            it.listView.performItemClick(it.listView, 0, 0)
            ok(it)
        }
        assertEquals("实习协议模板.txt", text(row(task, 2), R.id.attach))
        // A tutor picked for group one arrives after its row was reused for group two: only group one gets it.
        click(row(task, 2).findViewById(R.id.set_teacher))
        // Group one is collapsed and group two expanded before the tutor picker answers.
        click(row(task, 1))
        click(row(task, 2))
        open().get().let {
            val input = it.findViewById<AppCompatAutoCompleteTextView>(R.id.teacher)
            waitUntil("the teachers") { (input.adapter?.count ?: 0) > 0 }
            input.setText("王老师")
            confirm(it)
        }
        // Row 3 is now group two's body, and its tutor must stay empty.
        assertEquals("", text(row(task, 3), R.id.teacher))
        click(row(task, 1))
        // Re-expanding group one shows the tutor in its own body row.
        assertEquals("王老师", text(row(task, 2), R.id.teacher))
    }

    @Test
    fun pickersFilterBasesFindTutorsAndCheckTimes() {
        val (_, task) = newTask()
        click(row(task, 1))
        click(row(task, 2).findViewById(R.id.set_base))
        val base = open().get()
        val input = base.findViewById<AppCompatAutoCompleteTextView>(R.id.teacher)
        waitUntil("the bases") { input.adapter != null }
        input.setText("网络")
        // Typing "网络" narrows the bases to one suggestion.
        waitUntil("the suggestions") { input.adapter.count == 1 }
        // The adapter's own string for that suggestion is typed back, so the input matches a known
        // base exactly.
        input.setText((input.adapter as android.widget.Filterable).filter.convertResultToString(input.adapter.getItem(0)))
        confirm(base)
        assertEquals("星辰网络科技", text(row(task, 2), R.id.base))

        choose(row(task, 2).findViewById(R.id.set_teacher), "李老师")
        // An unknown tutor name is rejected with a toast when confirmed.
        assertEquals("没有找到输入的指导老师!", latestToast())

        click(row(task, 2).findViewById(R.id.time_container))
        val time = open().get()
        // Adding a second range that is left empty makes confirm fail.
        click(time.findViewById(R.id.footer_add_group))
        date(row(time, 0).findViewById(R.id.startTime), 3, 1)
        confirm(time)
        assertEquals("请完成所有的时间设置!", latestToast())
        // A finish date before the start date is refused as soon as it is picked.
        date(row(time, 0).findViewById(R.id.finishTime), 2, 1)
        assertEquals("开始时间不能晚于结束时间!", latestToast())
        // Deleting the empty second range leaves one range, which then passes.
        click(row(time, 1).findViewById(R.id.delete))
        date(row(time, 0).findViewById(R.id.finishTime), 6, 30)
        confirm(time)
        // The group's time field shows the ranges as a JSON array of start and end pairs.
        assertEquals("[[\"2030-03-01\",\"2030-06-30\"]]", text(row(task, 2), R.id.time))
    }

    @Test
    fun studentPickersCountByNodeIdAndLockOtherGroupsStudents() {
        val (_, task) = newTask()
        click(row(task, 1))
        row(task, 2).findViewById<EditText>(R.id.group_name_edit).setText("第一组")
        val nodes = nodes(row(task, 2).findViewById(R.id.set_student))
        leave(students(nodes.get(), "学生", "李明"))
        // 李明's path is 1,12,13: 网络1班 (id 3) does not count him.
        assertEquals(listOf("1", "1", "0"), listOf("计算机系", "软件1班", "网络1班").map { text(labelled(nodes.get(), it), R.id.count) })
        nodes.pause().stop().destroy()
        assertEquals("已选1人", text(row(task, 2), R.id.student))

        // Group one is collapsed: its students are still taken.
        click(row(task, 1))
        click(task.adapter!!.footerLayout.findViewById(R.id.footer_add_group))
        click(row(task, 2))
        val others = nodes(row(task, 3).findViewById(R.id.set_student))
        val own = students(others.get(), "软件2班")
        // With nothing ticked the action-bar button is unselected, and ticking the single row
        // selects it.
        assertFalse(own.get().findViewById<View>(R.id.action_bar_text_btn).isSelected)
        click(row(own.get(), 0))
        assertTrue(own.get().findViewById<View>(R.id.action_bar_text_btn).isSelected)
        leave(own, confirm = false)
        val all = students(others.get(), "学生")
        // Exactly one of the first two rows must be 李明's; single() throws otherwise.
        val locked = (0..1).map { row(all.get(), it) }.single { text(it, R.id.student_name) == "李明" }
        assertEquals("(第一组)", text(locked, R.id.group_name))
        // 李明 is labelled with his group and disabled, so another group cannot take him.
        assertFalse(locked.isEnabled)
        leave(all, confirm = false)
        others.pause().stop().destroy()
    }

    @Test
    fun submitChecksNameTimeStudentsAndEnrolment() {
        val (_, task) = newTask()
        // The count is taken first so the end can show that no failed submit stored a task.
        val tasks = backend.store.rows("tasks").size
        // The checks run in order: name, group time, group students, enrolment time, enrolment
        // students.
        confirm(task)
        assertEquals("请输入任务名称!", latestToast())
        task.findViewById<EditText>(R.id.name_edit).setText("认识实习")
        confirm(task)
        assertEquals("请设置分组一的实习时间!", latestToast())
        click(row(task, 1))
        setTime(row(task, 2), 3, 4)
        confirm(task)
        assertEquals("请为分组一选择学生!", latestToast())

        click(task.findViewById(R.id.sign_up))
        // Sign-up reveals the enrolment dates, which are then required.
        assertEquals(View.VISIBLE, task.findViewById<View>(R.id.enroll_time).visibility)
        confirm(task)
        assertEquals("请设置报名时间!", latestToast())
        date(task.findViewById(R.id.startTime), 2, 10)
        date(task.findViewById(R.id.finishTime), 2, 1)
        // A finish date of Feb 1 after a start date of Feb 10 is refused at once, before any
        // submit.
        assertEquals("开始时间不能晚于结束时间!", latestToast())
        date(task.findViewById(R.id.finishTime), 2, 20)
        confirm(task)
        assertEquals("请选择报名的学生!", latestToast())
        assertEquals(tasks, backend.store.rows("tasks").size)
    }
}
