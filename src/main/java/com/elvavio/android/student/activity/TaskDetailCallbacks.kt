/*
 * Holds the network callbacks and click handlers of the student's task detail screen.
 * TaskDetailCallback loads the task, binds it and then chains the security protocol request.
 * ScoreAuditCallback and SubmitResultClick hand in files from an UploadDocAdapter, and they share
 * state with it through newAttachIds and markSubmitted: a file uploaded but not yet handed in
 * stays editAble, a submit sends the ids of those files, and success clears the flag and the
 * pending deletions. The click classes run through invoke(view). The two top-level functions only
 * show a toast.
 */
package com.elvavio.android.student.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elvavio.android.app.helper.CheckHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.adapter.UploadDocAdapter
import com.elvavio.android.student.model.TaskDetailVO
import com.elvavio.android.student.model.UploadFile
import com.elvavio.android.student.model.response.TaskDetailResponse
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.TaskStatusChangedEvent
import com.lantabex.android.xiyou.teacher.Approve
import com.lantabex.android.xiyou.teacher.UploadAttachesRequest
import com.lantabex.android.xiyou.teacher.removeFromParent
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

/**
 * Binds the task to the detail screen, then checks the security protocol before the task goes on.
 * The header block scrolls above the documents from the start, so that it is laid out before any
 * answer looks into it.
 */
class TaskDetailCallback(private val activity: StudentTaskDetailActivity) : ResultCallback<TaskDetailResponse>() {
    /**
     * Runs when the callback is built, before any answer arrives, so the adapter already owns the
     * list and its header when onResponse binds the task.
     */
    init {
        activity.docAdapter.bindToRecyclerView(activity.findViewById<RecyclerView>(R.id.documentRecyclerView))
        activity.docAdapter.addHeaderView(activity.findViewById<View>(R.id.header).removeFromParent())
    }

    override fun onResponse(result: Result<TaskDetailResponse>) {
        // The spinner is dismissed first, on the success path and the failure path alike.
        ProgressBarHelper.dismiss(activity)
        val data = result.data
        // A missing answer or one with no task in taskVOS means the task is gone, so the screen
        // closes instead of binding nothing.
        if (data == null || data.taskVOS.isEmpty()) {
            ToastUtils.showShort("该任务已不存在")
            activity.finish()
            return
        }
        // SiHelper turns the raw response into the TaskDetailVO that the activity binds.
        activity.bind(SiHelper.convertResponseToTaskDetailVO(data))
        ProgressBarHelper.show(activity)
        // The protocol check is requested only after the task has loaded and been bound, with the
        // spinner shown again while it runs.
        Si.service.securityProtocolInfo(activity.taskId).enqueue(SecurityProtocolCallback(activity))
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
        // A failed load also closes the screen, so it is never left without a task.
        activity.finish()
    }
}

/** The ids of the uploaded files that are still the student's to submit. */
private fun UploadDocAdapter.newAttachIds() =
    data.filterIsInstance<UploadFile>().filter { it.editAble && it.uploadResource != null }.mapNotNull { it.uploadResource?.id }

/** After a submit, the new files count as handed in. */
private fun UploadDocAdapter.markSubmitted() {
    // Every file that holds an uploaded resource becomes non-editable. newAttachIds then returns
    // nothing until another file is uploaded, and a later delete of one of these files is recorded
    // as a deletion.
    data.filterIsInstance<UploadFile>().filter { it.uploadResource != null }.forEach { it.editAble = false }
    // The recorded deletions were sent with this submit, so they are dropped so that they are not
    // sent again.
    deleteAttachItems.clear()
}

/**
 * The student's practice score request: shows the score and files already handed in, and submits
 * a new request, or changes the one there is.
 */
class ScoreAuditCallback(private val activity: StudentTaskDetailActivity, private val task: TaskDetailVO) : ResultCallback<Approve>() {
    /**
     * Stays null while the student has no score request. On a click this chooses addScore; once it
     * is set, editScore is used instead.
     */
    private var approve: Approve? = null

    override fun onResponse(result: Result<Approve>) {
        approve = result.data
        // The list is filled only on the first answer. The re-fetch after a submit comes back
        // through this same callback, and refilling it from task.scoreInfo would drop files
        // uploaded since the screen opened.
        if (activity.scoreAdapter.data.isEmpty()) {
            val files = ArrayList<Any>(task.scoreInfo?.uploadFiles.orEmpty())
            // An empty slot is added only below the limit. For example, with maxCount 3, two
            // handed-in files give a list of [A, B, slot], and three give [A, B, C] with no slot.
            if (files.size < activity.scoreAdapter.maxCount) files.add(UploadFile())
            activity.scoreAdapter.setNewData(files)
        }
        // The score field and its submit button sit in the footer of the document list, not in the
        // score adapter.
        val footer = activity.docAdapter.footerLayout
        val scoreEdit = footer.findViewById<EditText>(R.id.scoreEdit)
        // The "###" pattern shows the score with no fractional part, so a score of 85.0 appears as
        // 85.
        approve?.score?.let { scoreEdit.setText(DecimalFormat("###").format(it)) }
        val submit = footer.findViewById<TextView>(R.id.submitScore)
        submit.onClick {
            // Empty text or text that is not a whole number, such as "90.5", gives null and stops
            // the submit with a toast.
            val score = scoreEdit.text.toString().toIntOrNull()
            if (score == null) {
                ToastUtils.showShort("请输入0~100的成绩")
                return@onClick
            }
            // Only files that are uploaded and still editable are sent, as ids joined by commas.
            val attaches = activity.scoreAdapter.newAttachIds().joinToString(",")
            // With an existing request, the request is edited by its applyId and the ids deleted
            // from it are sent as well. Otherwise a new request is added with the score and the
            // new attachments.
            val call = approve?.let { Si.service.editScore(it.applyId.toLong(), task.id, score, attaches, deletedAttachIds = activity.scoreAdapter.deleteAttachItems.joinToString(",")) }
                ?: Si.service.addScore(task.id, score, attaches)
            ProgressBarHelper.show(activity)
            call.enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(activity)
                    ToastUtils.showShort("提交成功")
                    // The files just sent are marked as handed in and the submit button is hidden.
                    activity.scoreAdapter.markSubmitted()
                    submit.visibility = View.GONE
                    // The audit result is fetched again into this callback, so approve gets set
                    // and a later submit edits the request rather than adding a second one.
                    Si.service.getScoreAuditResult(task.id).enqueue(this@ScoreAuditCallback)
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(activity)
                    ToastUtils.showShort(msg)
                }
            })
        }
    }

    /**
     * A failed audit load only shows a toast. The list and the footer are left as they were.
     */
    override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
}

/** Hands in the practice result files uploaded since the last submit. */
class SubmitResultClick(private val activity: StudentTaskDetailActivity) {
    operator fun invoke(view: View) {
        // The result files go up under the "INTERNSHIP_RESULT" type, as the comma-joined ids of
        // the result adapter's not-yet-submitted files.
        val request = UploadAttachesRequest(activity.taskId, "INTERNSHIP_RESULT", activity.resultAdapter.newAttachIds().joinToString(","))
        ProgressBarHelper.show(activity)
        Si.service.uploadAttaches(request).enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort("提交成功")
                activity.resultAdapter.markSubmitted()
                // The view that was clicked is hidden only after the upload succeeds. On failure
                // it stays, so the student can try again.
                view.visibility = View.GONE
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort(msg)
            }
        })
    }
}

/** Saves the internship company the student filled in; the task then goes on to its next status. */
class SaveBtnClick(private val activity: StudentTaskDetailActivity, private val task: TaskDetailVO) {
    operator fun invoke(view: View) {
        // A local helper that reads the current text of a view by id, keeping the six reads below
        // short.
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        val company = text(R.id.fillFromCompanyName)
        val job = text(R.id.fillFormJob)
        val address = text(R.id.fillFormAddress)
        val tel = text(R.id.fillFormContactTel)
        val contact = text(R.id.fillFormContact)
        val salary = text(R.id.salaryConfig)
        // If CheckHelper finds any of the six fields empty, nothing is sent and a toast asks the
        // student to complete the form.
        if (CheckHelper.isTextNullOrEmpty(company, job, address, tel, contact, salary)) {
            ToastUtils.showShort("请完善实习信息")
            return
        }
        ProgressBarHelper.show(activity)
        Si.service.fillTaskForm(company, job, address, tel, salary, task.id, task.groupId, contact)
            .enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(activity)
                    ToastUtils.showShort("保存成功")
                    // The event carries the task id so that subscribers can react to the status
                    // change. The screen then closes.
                    EventBus.getDefault().post(TaskStatusChangedEvent(task.id))
                    activity.finish()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(activity)
                    ToastUtils.showShort(msg)
                }
            })
    }
}

/** Tells why the masked score area takes no input. */
class DisableScoreEditClick(private val msg: String) {
    operator fun invoke(view: View) = ToastUtils.showShort(msg)
}

/**
 * The three parameters have the shape of an item click listener, so the function can be passed by
 * reference. The parameters are unused and the name is capitalised, which is why both warnings are
 * suppressed.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun NotStartedItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
    ToastUtils.showShort("实习任务未开始,暂不能上传实习成果!")

@Suppress("FunctionName", "UNUSED_PARAMETER")
fun TerminatedItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
    ToastUtils.showShort("实习任务已终止,不能上传实习成果!")
