/*
 * Lets the student pick one manual material of a task and hand in text for it. onInitData loads
 * the task detail for the taskId extra. It fills the spinner with the names produced by
 * SiHelper.convertResponseToPracticeManualVO, and closes the screen if loading fails. submit reads
 * the chosen name and the text, refuses a missing choice or blank text, and sends both with the
 * taskId.
 */
package com.elvavio.android.student.activity

import android.widget.ArrayAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.model.request.TaskDetailRequest
import com.elvavio.android.student.model.response.TaskDetailResponse
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import kotlinx.android.synthetic.main.activity_student_practice_manual.*
import org.jetbrains.anko.bundleOf

/** The student writes one of the task's manual materials and hands it in. */
class StudentPracticeManualActivity : BaseActivity() {
    companion object {
        fun start(taskId: Long) {
            // Only the task id is passed; the screen loads everything else itself.
            ActivityUtils.startActivity(bundleOf("taskId" to taskId), StudentPracticeManualActivity::class.java)
        }
    }

    /**
     * Read on each access; a missing extra gives -1, which is still sent.
     */
    private val taskId get() = intent.getLongExtra("taskId", -1)

    override fun onGetContentView() = R.layout.activity_student_practice_manual

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "实习手册")
        manualSubmitBtn.onClick { submit() }
    }

    override fun onInitData() {
        ProgressBarHelper.show(mThis)
        Si.service.taskDetail(TaskDetailRequest(taskId)).enqueue(object : ResultCallback<TaskDetailResponse>() {
            override fun onResponse(result: Result<TaskDetailResponse>) {
                ProgressBarHelper.dismiss(mThis)
                // The spinner's adapter is set only here, so until this returns selectedItem is
                // null and submit refuses.
                manualSpinner.adapter = ArrayAdapter(mThis, android.R.layout.simple_spinner_dropdown_item,
                    SiHelper.convertResponseToPracticeManualVO(result.data).map { it.name })
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
                // Without task details there is nothing to pick, so the screen closes after the
                // toast.
                finish()
            }
        })
    }

    private fun submit() {
        val name = manualSpinner.selectedItem?.toString()
        val content = manualContentEdt.text.toString()
        // Example: a chosen material with content of only spaces is refused, since isBlank is
        // true.
        if (name == null || content.isBlank()) {
            ToastUtils.showShort("请填写手册内容")
            return
        }
        ProgressBarHelper.show(mThis)
        // The first argument is null; the selected name and the content go with taskId.
        Si.service.submitManual(null, taskId, content, name).enqueue(object : ResultCallback<Any>() {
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
