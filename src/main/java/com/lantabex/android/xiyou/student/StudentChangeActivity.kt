/*
 * Sends a change request for the task in the "id" extra. It uses four text fields: company name,
 * address, contact name and contact phone. If all four are blank, nothing is sent and a toast asks
 * for content. On success the screen closes; on failure it stays open with the server's message.
 */
package com.lantabex.android.xiyou.student

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_change.*

/** The student asks to change the task's ("id") company, address or contact; empty fields stay as they are. */
class StudentChangeActivity : BaseActivity() {
    override fun onGetContentView() = R.layout.activity_student_change

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "变更")
        changeSubmitBtn.onClick { submit() }
    }

    private fun submit() {
        // ifBlank also maps text made only of whitespace to null, so "  " counts as unchanged.
        fun value(text: CharSequence) = text.toString().ifBlank { null }
        val fields = listOf(changeBaseNameEdt.text, changeAddrEdt.text, changeContactNameEdt.text, changeContactTelEdt.text).map { value(it) }
        if (fields.all { it == null }) {
            ToastUtils.showShort("请填写要变更的内容")
            return
        }
        ProgressBarHelper.show(mThis)
        // The indices follow the list above: 0 is company, 1 address, 2 contact name and 3 contact
        // phone.
        Si.service.taskChange(contactName = fields[2], contactTel = fields[3], baseName = fields[0], addr = fields[1], taskId = intent.getLongExtra("id", -1))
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
