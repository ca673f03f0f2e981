/*
 * Builds a two-page shortcut panel for the teacher home screen. The container layout is attached
 * first. The two row layouts are then inflated without a parent, and each button in them is wired
 * to open a screen. Finally the banner in the container receives both rows as its pages. All of
 * this happens once, in init, and no state is kept afterwards.
 */
package com.elvavio.android.teacher.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.blankj.utilcode.util.ActivityUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.ApproveActivity
import com.lantabex.android.xiyou.teacher.InspectActivity
import com.lantabex.android.xiyou.teacher.MessageActivity
import com.lantabex.android.xiyou.teacher.StatisticsActivity
import com.lantabex.android.xiyou.teacher.TaskListActivity
import com.elvavio.android.student.util.onClick
import com.elvavio.android.teacher.activity.TeacherManualTypeListActivity
import com.elvavio.android.teacher.activity.TeacherSignInHomeActivity
import com.elvavio.android.teacher.activity.TeacherStudentScoreListActivity

/**
 * Home button grid: eight shortcuts split over two banner pages.
 */
class TeacherHomButtonsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaches the container layout to this FrameLayout. This must run before the banner
        // lookup at the end of init, because that lookup searches this view's children.
        inflate(context, R.layout.widget_teacher_home_buttons, this)

        // Inflated with a null root so the row stays detached and can be given to the banner as a
        // page. Lookups inside apply search only this row.
        val row1 = inflate(context, R.layout.layout_teacher_home_buttons_row1, null).apply {
            findViewById<LinearLayout>(R.id.signInBtn).onClick {
                ActivityUtils.startActivity(TeacherSignInHomeActivity::class.java)
            }
            findViewById<LinearLayout>(R.id.manualBtn).onClick {
                // Unlike its neighbours, this button calls the activity's own start function
                // instead of ActivityUtils.
                TeacherManualTypeListActivity.start()
            }
            findViewById<LinearLayout>(R.id.scoreBtn).onClick {
                ActivityUtils.startActivity(TeacherStudentScoreListActivity::class.java)
            }
            findViewById<LinearLayout>(R.id.inspectBtn).onClick {
                ActivityUtils.startActivity(InspectActivity::class.java)
            }
        }

        val row2 = inflate(context, R.layout.layout_teacher_home_buttons_row2, null).apply {
            findViewById<LinearLayout>(R.id.approveBtn).onClick {
                ActivityUtils.startActivity(ApproveActivity::class.java)
            }
            findViewById<LinearLayout>(R.id.messageBtn).onClick {
                ActivityUtils.startActivity(MessageActivity::class.java)
            }
            findViewById<LinearLayout>(R.id.statisticsBtn).onClick {
                ActivityUtils.startActivity(StatisticsActivity::class.java)
            }
            findViewById<LinearLayout>(R.id.taskBtn).onClick {
                ActivityUtils.startActivity(TaskListActivity::class.java)
            }
        }

        // Pages follow list order: row1 is shown first and row2 second.
        findViewById<BGABanner>(R.id.buttonsContainer).apply {
            setData(arrayListOf<View>(row1, row2))
        }
    }
}
