/*
 * Lists the student's leave requests, loaded once with listLeave(1, 999). Each row shows the
 * reason over a line with the start date, end date and status. Tapping a row or receiving a sticky
 * StudentMyLeaveListActivityStartDetail event opens StudentLeaveDetailActivity by class name with
 * the request's id.
 */
package com.lantabex.android.xiyou.student

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.adapter.TwoLineAdapter
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.StudentMyLeaveListActivityStartDetail
import com.lantabex.android.xiyou.teacher.Approve
import kotlinx.android.synthetic.main.activity_student_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The student's leave requests; a row (or a push message about one) opens the request. */
class StudentMyLeaveListActivity : BaseActivity() {

    private val adapter = TwoLineAdapter<Approve> {
        it.applyReason to getString(
            R.string.student_leave_row, TimeUtils.millis2String(it.leaveStart, "yyyy-MM-dd"),
            TimeUtils.millis2String(it.leaveOver, "yyyy-MM-dd"), getString(STATUS.getOrElse(it.auditStatus) { R.string.student_leave_pending })
        )
    }

    override fun onGetContentView() = R.layout.activity_student_list

    override fun onInitView() {
        listTitle.setText(R.string.student_me_leave)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.layout_empty_student)
        // Rows pass applyId as the detail screen's id.
        adapter.setOnSingleItemClickListener { _, _, position -> openDetail(adapter.getItem(position)!!.applyId.toLong()) }
    }

    override fun onInitData() {
        adapter.load(mThis, Si.service.listLeave(1, 999)) { it }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStartDetail(event: StudentMyLeaveListActivityStartDetail) {
        // Removed first so the sticky event opens the detail only once and is not handed to the
        // next subscriber that registers.
        EventBus.getDefault().removeStickyEvent(event)
        openDetail(event.message.id)
    }

    /** The request's own screen, StudentLeaveDetailActivity (extra "id"). */
    private fun openDetail(id: Long) {
        // The target is named by a string, so this must match the detail activity's real class
        // name.
        ActivityUtils.startActivity(
            Bundle().apply { putLong("id", id) }, packageName, "com.lantabex.android.xiyou.student.StudentLeaveDetailActivity"
        )
    }

    companion object {
        private val STATUS = listOf(R.string.student_leave_pending, R.string.student_leave_passed, R.string.student_leave_returned, R.string.student_leave_refused)
    }
}
