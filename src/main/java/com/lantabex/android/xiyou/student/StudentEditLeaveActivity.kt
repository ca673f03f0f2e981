/*
 * Runs in two modes, chosen by the "result" extra. Without it, the screen makes a new leave
 * request for the task in "id". With it, the screen edits that Approve, prefilled with its dates
 * and reason. The kinds of leave come from the server and fill the spinner. submit calls leave or
 * editLeave, and after a successful edit it posts LeaveEditEvent before closing.
 */
package com.lantabex.android.xiyou.student

import android.widget.ArrayAdapter
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.teacher.Approve
import org.greenrobot.eventbus.EventBus
import com.elvavio.android.app.helper.CheckHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_edit_leave.*

/**
 * The student asks for leave from the task ("id"): dates, kind of leave and reason; or edits a
 * returned request ("result", an Approve) and sends it again.
 */
class StudentEditLeaveActivity : BaseActivity() {
    // This is null when the extra is absent, which selects the new-request mode.
    private val approve by lazy { intent.getSerializableExtra("result") as Approve? }

    override fun onGetContentView() = R.layout.activity_student_edit_leave

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "请假")
        leaveSubmitBtn.onClick { submit() }
        approve?.let {
            // Dates are shown as yyyy-MM-dd, and submit sends the fields' text as it stands.
            leaveStartEdt.setText(TimeUtils.millis2String(it.leaveStart, "yyyy-MM-dd"))
            leaveOverEdt.setText(TimeUtils.millis2String(it.leaveOver, "yyyy-MM-dd"))
            leaveReasonEdt.setText(it.applyReason)
        }
    }

    override fun onInitData() {
        Si.service.getLeaveType().enqueue(object : ResultCallback<String>() {
            override fun onResponse(result: Result<String>) {
                // The kinds arrive as one comma-separated string. For example "a,,b," splits into
                // a, "", b and "", and the filter keeps a and b. A null string leaves the spinner
                // empty.
                leaveTypeSpinner.adapter = ArrayAdapter(mThis, android.R.layout.simple_spinner_dropdown_item,
                    result.data.orEmpty().split(",").filter { it.isNotBlank() })
            }

            override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
        })
    }

    private fun submit() {
        val start = leaveStartEdt.text.toString()
        val over = leaveOverEdt.text.toString()
        val reason = leaveReasonEdt.text.toString()
        // This is null when the spinner has no items, for example before the kinds arrive or after
        // they failed to load.
        val type = leaveTypeSpinner.selectedItem?.toString()
        if (CheckHelper.isTextNullOrEmpty(start, over, reason, type)) {
            ToastUtils.showShort("请填写请假时间和原因")
            return
        }
        ProgressBarHelper.show(mThis)
        // Read once, so the request and its callback see the same mode.
        val edit = approve
        (if (edit == null) Si.service.leave(start, over, reason, intent.getLongExtra("id", -1).toString(), null, type!!)
        else Si.service.editLeave(edit.id.toLong(), start, over, reason, edit.taskId.toString(), null, type!!))
            .enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort("提交成功")
                    // Only the edit path posts the event. A new request just closes.
                    if (edit != null) EventBus.getDefault().post(LeaveEditEvent())
                    finish()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
    }
}
