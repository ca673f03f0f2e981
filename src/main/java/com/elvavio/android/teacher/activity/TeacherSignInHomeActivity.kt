/*
 * Ties together a task, a calendar day and a list of sign-ins. onInitData fetches the sign tasks
 * and picks the first one. Choosing a day on the calendar or a task in the dialog stores that
 * choice and calls load, which requests the task's whole month and keeps only the rows for the
 * chosen day. The text above the calendar follows the month page being viewed, not the chosen day.
 * load does nothing until a task exists, so day taps before the tasks arrive show nothing.
 */
package com.elvavio.android.teacher.activity

import android.annotation.SuppressLint
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.ldf.calendar.component.CalendarAttr
import com.ldf.calendar.component.CalendarViewAdapter
import com.ldf.calendar.interf.OnSelectDateListener
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.MonthPager
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.SignInAdapter
import com.lantabex.android.xiyou.teacher.SignInInfo
import com.lantabex.android.xiyou.teacher.Task
import com.lantabex.android.xiyou.teacher.ThemeDayView
import java.util.Locale
import kotlinx.android.synthetic.main.activity_teacher_sign_in_home.*

/** The teacher's sign-in statistics: a task (tap to choose), a day on the calendar and its sign-ins by state. */
class TeacherSignInHomeActivity : BaseActivity() {
    // adapter.owner is passed to both server calls, so the adapter also carries request state.
    private val adapter = SignInAdapter()
    private var tasks = listOf<Task>()
    // This stays null until the tasks load, and stays null if none come back, in which case load
    // returns at once.
    private var task: Task? = null
    private var date = CalendarDate()

    override fun onGetContentView() = R.layout.activity_teacher_sign_in_home

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.sign_in_statistics)
        recyclerView.layoutManager = LinearLayoutManager(mThis)
        adapter.bindToRecyclerView(recyclerView)
        val calendarAdapter = CalendarViewAdapter(mThis, object : OnSelectDateListener {
            override fun onSelectDate(date: CalendarDate) {
                // The field is stored before load runs because load reads this field, not the
                // callback's argument.
                this@TeacherSignInHomeActivity.date = date
                load()
            }

            // Picking a day outside the shown month moves the pager by the given offset.
            override fun onSelectOtherMonth(offset: Int) = calendar_view.selectOtherMonth(offset)
        }, CalendarAttr.CalendarType.MONTH, CalendarAttr.WeekArrayType.Monday, ThemeDayView(mThis, R.layout.layout_theme_day))
        calendar_view.adapter = calendarAdapter
        calendar_view.currentItem = MonthPager.CURRENT_DAY_INDEX
        calendar_view.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The calendar adapter has three pagers reused across pages, so position % 3 finds the
            // one on screen; for example, position 1001 uses pager 2.
            override fun onPageSelected(position: Int) = showMonth(calendarAdapter.pagers[position % 3].seedDate)
        })
        showMonth(date)
        task_name.onClick {
            // The dialog lists the titles in task order, so which indexes straight back into
            // tasks. An empty task list gives a dialog with no rows.
            AlertDialog.Builder(mThis).setItems(tasks.map { it.title }.toTypedArray()) { _, which ->
                task = tasks[which]
                load()
            }.show()
        }
    }

    override fun onInitData() {
        ProgressBarHelper.show(mThis)
        Si.service.selectSignTasks(adapter.owner).enqueue(object : ResultCallback<List<Task>>() {
            override fun onResponse(result: Result<List<Task>>) {
                // A null list becomes empty, and the first task is chosen automatically so the
                // screen loads without a tap.
                tasks = result.data ?: listOf()
                task = tasks.firstOrNull()
                ProgressBarHelper.dismiss(mThis)
                // The progress bar is dismissed before load, which shows its own.
                if (task == null) ToastUtils.showShort("暂无任务!") else load()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showMonth(month: CalendarDate) {
        show_month_view.text = "${month.year}年${month.month}月"
    }

    /** The chosen task's counts on the chosen day, from its month's counts. */
    private fun load() {
        val task = task ?: return
        task_name.text = task.title
        // Month and day are zero-padded so the text matches queryTime, so month 3 and day 5 become
        // "03" and "05". The first seven characters, the year, the dash and the month, form the
        // month request.
        val day = String.format(Locale.getDefault(), "%d-%02d-%02d", date.year, date.month, date.day)
        ProgressBarHelper.show(mThis)
        Si.service.signInfo(task.id, day.substring(0, 7), adapter.owner).enqueue(object : ResultCallback<SignInInfo>() {
            override fun onResponse(result: Result<SignInInfo>) {
                ProgressBarHelper.dismiss(mThis)
                // Only rows whose queryTime equals the day string are shown, and a null result or
                // null details hands null to setNewData.
                adapter.setNewData(result.data?.details?.filter { it.queryTime == day })
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }
}
