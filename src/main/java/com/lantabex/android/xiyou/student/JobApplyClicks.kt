/*
 * Holds the click handlers and callbacks of the job application screen, each keeping the
 * JobApplyActivity it acts on. UploadFileClick opens the picture picker, and FileResultHandler
 * uploads the picked file. FileResultHandler then stores the returned id in activity.resId and
 * shows the file row. The dialog buttons either close the screen or call activity.applyJob with
 * the job id extra. ApplyJobCallback then handles that request's answer.
 */
package com.lantabex.android.xiyou.student

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.PictureSelectorHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.UploadResource
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** Opens the picture picker for the file attached to the application (back with PictureConfig.CHOOSE_REQUEST). */
class UploadFileClick(private val activity: JobApplyActivity) : (View) -> Unit {
    override fun invoke(view: View) = PictureSelectorHelper.start(activity, 1, true)
}

/** Uploads the first picked file and shows it as the attachment; its id becomes the application's resId. */
class FileResultHandler(private val activity: JobApplyActivity) : (List<File>) -> Unit {
    override fun invoke(files: List<File>) {
        // Only the first file is used. An empty list returns before any progress bar or request.
        val file = files.firstOrNull() ?: return
        // The two text parts and the file part are all sent with this multipart/form-data type.
        val form = MediaType.parse("multipart/form-data")
        ProgressBarHelper.show(activity)
        Si.service.upload(RequestBody.create(form, "JOB_APPLY_ATTACH"), RequestBody.create(form, ""),
            MultipartBody.Part.createFormData("file", file.name, RequestBody.create(form, file)))
            .enqueue(object : ResultCallback<UploadResource>() {
                override fun onResponse(result: Result<UploadResource>) {
                    ProgressBarHelper.dismiss(activity)
                    // Both the id and the name come from result.data, so a response without data
                    // sets resId to null and leaves the name blank.
                    activity.resId = result.data?.id
                    activity.findViewById<TextView>(R.id.file_name).text = result.data?.resName
                    // Swaps the upload button for the file row with its delete icon.
                    activity.findViewById<TextView>(R.id.upload_file).visibility = View.GONE
                    activity.findViewById<FrameLayout>(R.id.uploadFileContainer).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.delete).visibility = View.VISIBLE
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(activity)
                    ToastUtils.showShort(msg)
                }
            })
    }
}

/** "去完善": leaves the application to complete the online résumé. */
class CompleteResumeClick(private val activity: JobApplyActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = activity.finish()
}

/** "提交": sends the application as it is. */
class SubmitResumeClick(private val activity: JobApplyActivity, private val content: String) : DialogInterface.OnClickListener {
    /**
     * The job id comes from the activity's "id" extra, or -1 if it is missing. content is fixed
     * when the listener is built.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) = activity.applyJob(activity.intent.getLongExtra("id", -1), content)
}

/** The answer to an application: a toast, and the screen closes on success. */
class ApplyJobCallback(private val activity: JobApplyActivity) : ResultCallback<Any>() {
    override fun onResponse(result: Result<Any>) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort("投递成功")
        // The screen closes only on success. On failure it stays open with the server's message.
        activity.finish()
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}
