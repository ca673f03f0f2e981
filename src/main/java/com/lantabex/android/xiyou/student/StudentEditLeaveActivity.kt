package com.lantabex.android.xiyou.student

import android.widget.ArrayAdapter
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.CheckHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_edit_leave.*

/** The student asks for leave from the task ("id"): dates, kind of leave and reason. */
class StudentEditLeaveActivity : BaseActivity() {
    override fun onGetContentView() = R.layout.activity_student_edit_leave

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "请假")
        leaveSubmitBtn.onClick { submit() }
    }

    override fun onInitData() {
        Si.service.getLeaveType().enqueue(object : ResultCallback<String>() {
            override fun onResponse(result: Result<String>) {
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
        val type = leaveTypeSpinner.selectedItem?.toString()
        if (CheckHelper.isTextNullOrEmpty(start, over, reason, type)) {
            ToastUtils.showShort("请填写请假时间和原因")
            return
        }
        ProgressBarHelper.show(mThis)
        Si.service.leave(start, over, reason, intent.getLongExtra("id", -1).toString(), null, type!!)
            .enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort("提交成功")
                    finish()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
    }
}
