/*
 * Shows a student's sign-in records for one task on a paged month calendar. On creation it fetches
 * the student's tasks, selects the first one and loads the current month's marks. Picking another
 * task in the popup, paging to another month or tapping back-to-today each reload marks through
 * loadMonthSignInfo for the month of currentDate. That method feeds the shared calendarAdapter and
 * dismisses the progress bar that each caller shows first. initCurrentDate and initCalendarView
 * must run before any load, because the load callbacks dereference currentDate and calendarAdapter
 * with !!.
 */
package com.lantabex.android.xiyou.student

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ldf.calendar.component.CalendarAttr
import com.ldf.calendar.component.CalendarViewAdapter
import com.ldf.calendar.interf.OnSelectDateListener
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.Calendar
import com.ldf.calendar.view.MonthPager
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentTaskResponse.TaskDetail
import com.lantabex.android.xiyou.teacher.CustomDayView
import com.lantabex.android.xiyou.teacher.SignInInfo
import com.lantabex.android.xiyou.teacher.SignInInfo.SignInDetail
import com.jalsatix.android.Si
import com.jalsatix.android.Spinner
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.elvavio.android.student.util.setOnSingleItemClickListener
import java.text.SimpleDateFormat
import java.util.Locale
import razerdp.basepopup.BasePopupWindow

class StudentSignInListActivity : BaseActivity() {

    /**
     * Mark data built from the records of the month loaded last, handed to the calendar adapter.
     */
    var marks: HashMap<String, String>? = null

    /**
     * Task whose records are shown. It stays null until the task list arrives, and
     * loadMonthSignInfo returns early while it is null.
     */
    internal var taskItem: TaskDetail? = null
    private var onSelectDateListener: OnSelectDateListener? = null
    /**
     * Records from the last month response, each stamped with the task id it was requested for.
     */
    private val details = ArrayList<SignInDetail>()
    /**
     * Backing list for the popup, so a popup position indexes straight into it.
     */
    private val tasks = ArrayList<TaskDetail>()
    /**
     * One-element array holding the popup position chosen last.
     */
    private val options = intArrayOf(0)
    private var calendarAdapter: CalendarViewAdapter? = null
    private var currentDate: CalendarDate? = null
    /**
     * Calendar pages taken from the adapter, refreshed on each page selection.
     */
    private var currentCalendars = ArrayList<Calendar>()
    private var mCurrentPage = MonthPager.CURRENT_DAY_INDEX
    /**
     * Makes the first window-focus gain jump to today once only.
     */
    private var initiated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_sign_in_list)

        StudentActionBarHelper.init(mThis, "签到记录")

        val popup = Spinner(mThis)
        popup.adapter?.setOnSingleItemClickListener { adapter, view, position ->
            popup.dismiss()
            // The popup adapter was given this same list, so the clicked position picks the
            // matching task.
            options[0] = position
            taskItem = tasks[position]
            val task: TextView = findViewById(R.id.task)
            task.text = taskItem!!.title

            ProgressBarHelper.show(mThis)
            val calendar = java.util.Calendar.getInstance(Locale.getDefault())
            // java.util.Calendar counts months from 0, so a CalendarDate month of 3 becomes 2.
            // Only the year and month of the result are used later.
            calendar.set(currentDate!!.year, currentDate!!.month - 1, currentDate!!.day)
            loadMonthSignInfo(calendar.timeInMillis)
        }
        popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                findViewById<View>(R.id.popup_shadow).visibility = View.GONE
            }
        })
        // The shadow view is shown just before the popup opens and hidden again by the dismiss
        // listener above.
        popup.setOnBeforeShowCallback { _, _, _ ->
            findViewById<View>(R.id.popup_shadow).visibility = View.VISIBLE
            true
        }

        findViewById<TextView>(R.id.task).onClick {
            // With no tasks loaded there is nothing to choose, so the popup is not opened.
            if (tasks.size == 0)
                return@onClick

            popup.showPopupWindow(cn.bymu.internship.android.R.id.task)
        }

        val calendarView: MonthPager = findViewById(R.id.calendar_view)
        // 设置日历的高度
        calendarView.viewHeight = ConvertUtils.dp2px(76f * 3)
        // 初始化当期的 Date
        initCurrentDate()
        // 初始化日历 View
        initCalendarView()
        // 初始化 Toolbar 点击事件
        initToolbarClickListener()

        Log.e("ldf", "OnCreated")

        ProgressBarHelper.show(this)
        Si.service.listStudentTasks(1, 9999)
            .enqueue(object : ResultCallback<List<TaskDetail>>() {
                override fun onResponse(result: Result<List<TaskDetail>>) {
                    when {
                        // A null or empty list leaves taskItem null and dismisses the progress bar
                        // here, since no month load follows.
                        result.data == null || result.data!!.isEmpty() -> {
                            ProgressBarHelper.dismiss(mThis)
                            ToastUtils.showShort("暂无任务!")
                        }
                        else -> {
                            tasks.clear()
                            tasks.addAll(result.data!!)
                            popup.adapter?.setNewData(tasks)

                            // The first task is selected by default and its marks are loaded for
                            // the month of the current time.
                            taskItem = result.data!![0]
                            val task: TextView = findViewById(R.id.task)
                            task.text = taskItem!!.title

                            loadMonthSignInfo(System.currentTimeMillis())
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                    ProgressBarHelper.dismiss(mThis)
                }
            })
    }

    /**
     * Requests one task's records for the month of time, sent as a yyyy-MM string (month 3 is sent
     * as 03). It then rebuilds the marks and redraws the calendar. The caller shows the progress
     * bar, and each exit path here dismisses it.
     */
    private fun loadMonthSignInfo(time: Long) {
        if(taskItem == null) {
            ProgressBarHelper.dismiss(mThis)
            return
        }

        // The id is captured so the callback can compare it with the task selected by then and
        // stamp it onto each record.
        val taskId = taskItem!!.id
        Si.service.studentSignInfo(taskId, TimeUtils.millis2String(time, SimpleDateFormat("yyyy-MM", Locale.getDefault())))
            .enqueue(object : ResultCallback<List<SignInDetail>>() {
                override fun onResponse(result: Result<List<SignInDetail>>) {
                    // An answer for a task the user has since switched away from is dropped; the
                    // request for the task now selected brings its own marks.
                    if (taskId != taskItem?.id) return
                    details.clear()
                    result.data!!.forEach {
                        // 添加taskID
                        it.taskId = taskId
                    }
                    details.addAll(result.data!!)
                    // The marks are built from the same month string that was requested.
                    marks = SignInInfo.getMarkDataForApp(TimeUtils.millis2String(time, SimpleDateFormat("yyyy-MM", Locale.getDefault())), details)
                    calendarAdapter!!.setMarkData(marks)
                    // Redraws the visible page so the new marks appear.
                    calendarAdapter!!.invalidateCurrentCalendar()

                    // Re-applies the selected date so the year and month labels match the loaded
                    // month.
                    refreshClickDate(currentDate!!)
                    ProgressBarHelper.dismiss(mThis)
                }

                // On failure, the marks from the previous load stay in the adapter.
                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 首次获得焦点时回到今天
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Later focus gains, such as after the popup closes, leave the chosen month as it is.
        if (hasFocus && !initiated) {
            onClickbackTodayButtonBtn()
            initiated = true
        }
    }

    /**
     * 初始化 Toolbar 点击事件
     */
    private fun initToolbarClickListener() {
        val backToDayButton: TextView = findViewById(R.id.back_today_button)
        backToDayButton.onClick {
            onClickbackTodayButtonBtn()
        }
    }

    /**
     * 初始化当前时间
     */
    @SuppressLint("SetTextI18n")
    private fun initCurrentDate() {
        currentDate = CalendarDate()

        val yearView: TextView = findViewById(R.id.show_year_view)
        yearView.text = "${currentDate!!.year}年"

        val monthView: TextView = findViewById(R.id.show_month_view)
        monthView.text = "${currentDate!!.month}"
    }

    private fun initCalendarView() {
        // Must run first, because the listener is passed into the adapter's constructor and would
        // otherwise be null.
        initListener()
        val dayView = CustomDayView(mThis, R.layout.custom_day)
        // Month view with weeks starting on Monday and cells drawn by CustomDayView.
        calendarAdapter = CalendarViewAdapter(
            mThis,
            onSelectDateListener,
            CalendarAttr.CalendarType.MONTH,
            CalendarAttr.WeekArrayType.Monday,
            dayView
        )
        initMonthPager()
    }

    private fun initListener() {
        onSelectDateListener = object : OnSelectDateListener {
            override fun onSelectDate(date: CalendarDate) {
                refreshClickDate(date)
            }

            override fun onSelectOtherMonth(offset: Int) {
                // A tap on a day from a neighbouring month pages the pager by the given offset.
                findViewById<MonthPager>(R.id.calendar_view).selectOtherMonth(offset)
            }
        }
    }

    /**
     * 刷新界面上的年月显示
     */
    @SuppressLint("SetTextI18n")
    internal fun refreshClickDate(date: CalendarDate) {
        currentDate = date

        val yearView: TextView = findViewById(R.id.show_year_view)
        yearView.text = date.year.toString() + "年"

        val monthView: TextView = findViewById(R.id.show_month_view)
        monthView.text = "" + date.month.toString()
    }

    /**
     * 初始化 CalendarView 的适配器与翻页监听
     */
    private fun initMonthPager() {
        val calendarView: MonthPager = findViewById(R.id.calendar_view)
        calendarView.adapter = calendarAdapter
        calendarView.currentItem = MonthPager.CURRENT_DAY_INDEX
        calendarView.setPageTransformer(false, object : ViewPager.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                // Pages more than one position away from the centre are made fully transparent.
                if (position < -1 || position > 1) {
                    page.alpha = 0.0f
                } else {
                    page.alpha = 1f
                }
            }
        })


        calendarView.addOnPageChangeListener(object : MonthPager.OnPageChangeListener {

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Dismissed by loadMonthSignInfo, including its early return when no task is
                // selected.
                ProgressBarHelper.show(mThis)
                mCurrentPage = position
                currentCalendars = calendarAdapter!!.getPagers()
                // The adapter reuses a fixed set of pages, so the pager position is wrapped. If
                // there were 3 pages, position 1000 would read index 1.
                if (currentCalendars[position % currentCalendars.size] != null) {
                    // The seed date identifies the month shown by that page, and it becomes
                    // currentDate for later task switches.
                    val seedDate: CalendarDate = currentCalendars[position % currentCalendars.size].getSeedDate()
                    currentDate = seedDate


                    val yearView: TextView = findViewById(R.id.show_year_view)
                    yearView.text = "${seedDate.year}年"

                    val monthView: TextView = findViewById(R.id.show_month_view)
                    monthView.text = "${seedDate.month}"

                    val calendar = java.util.Calendar.getInstance(Locale.getDefault())
                    calendar.set(seedDate.year, seedDate.month - 1, seedDate.day)
                    loadMonthSignInfo(calendar.timeInMillis)
                }

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    /**
     * 当点击返回今日按钮时执行
     */
    private fun onClickbackTodayButtonBtn() {
        ProgressBarHelper.show(mThis)
        val date = CalendarDate()
        // Moves the calendar back to today's page. refreshClickDate then sets the labels and
        // currentDate before the marks for this month are loaded.
        calendarAdapter!!.notifyDataChanged(date)
        refreshClickDate(date)

        currentDate = date
        val calendar = java.util.Calendar.getInstance(Locale.getDefault())
        calendar.set(date.year, date.month - 1, date.day)
        loadMonthSignInfo(calendar.timeInMillis)
    }

}
