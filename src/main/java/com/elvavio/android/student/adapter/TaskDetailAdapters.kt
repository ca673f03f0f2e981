/*
 * Holds the list adapters of the task detail screen. Four of them simply show plain text in
 * platform list layouts. TaskDocumentAdapter lists the documents a task asks for and offers their
 * files for download. UploadDocAdapter keeps a list of UploadFile entries with at most one empty
 * slot, starts the system picker from that slot, and uploads the picked file once the activity
 * passes the result to its onActivityResult with the task id. The upload then fills the slot. Its
 * editAble flags and deleteAttachItems are read and reset by the screen's submit code.
 */
package com.elvavio.android.student.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.helper.DialogHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.Address
import com.elvavio.android.student.model.DocumentWrapper
import com.elvavio.android.student.model.UploadFile
import com.elvavio.android.student.model.UploadResource
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentTaskResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** The teachers of the student's group: name and phone. */
class TeacherAdapter : BaseQuickAdapter<StudentTaskResponse.Teacher, BaseViewHolder>(android.R.layout.simple_list_item_2) {
    override fun convert(helper: BaseViewHolder, item: StudentTaskResponse.Teacher) {
        // Two-line rows: the teacher's name goes in text1 and the phone number in text2.
        helper.setText(android.R.id.text1, item.realName).setText(android.R.id.text2, item.mobile)
    }
}

/** The places where the student may sign in. */
class SignPointAdapter : BaseQuickAdapter<Address, BaseViewHolder>(android.R.layout.simple_list_item_2) {
    override fun convert(helper: BaseViewHolder, item: Address) {
        helper.setText(android.R.id.text1, item.signName).setText(android.R.id.text2, item.address)
    }
}

/** The documents the task asks for: the template to download and the files handed in. */
class TaskDocumentAdapter : BaseQuickAdapter<DocumentWrapper, BaseViewHolder>(R.layout.layout_task_document_item) {
    override fun convert(helper: BaseViewHolder, item: DocumentWrapper) {
        val doc = item.document
        helper.setText(R.id.docName, doc.name)
        helper.getView<TextView>(R.id.docTemplate).apply {
            // The template link is shown only when the document has a template.
            visibility = if (doc.template == null) View.GONE else View.VISIBLE
            // The click carries only the template id, so the full file info is fetched from the
            // server before the download dialog can open.
            onClick { doc.template?.id?.let { showTemplate(it) } }
        }
        helper.getView<LinearLayout>(R.id.docFiles).apply {
            // Row views are recycled, so the previous document's file entries are cleared first;
            // otherwise they would pile up under the wrong document.
            removeAllViews()
            doc.uploadFiles.forEach { file ->
                addView(TextView(context).apply {
                    text = file.uploadResource?.resName
                    // Each handed-in file gets its own text entry that opens the download dialog
                    // for that file.
                    onClick { DialogHelper.showDownLoad(context, file.uploadResource) }
                })
            }
        }
    }

    private fun showTemplate(id: String) {
        Si.service.fileInfo(id).enqueue(object : ResultCallback<UploadResource>() {
            // The dialog uses the adapter's context, and opens even if the answer carries no data.
            override fun onResponse(result: Result<UploadResource>) = DialogHelper.showDownLoad(mContext, result.data)
            override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
        })
    }

    /** Documents are handed in elsewhere: no screen is started from here for a result. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}

/**
 * Files the student uploads (practice score or result), up to [maxCount]: an empty [UploadFile]
 * is the slot that picks a file; a picked file is uploaded at once and stays editable until the
 * screen submits it. Deleting a submitted file keeps its id in [deleteAttachItems].
 */
class UploadDocAdapter(val maxCount: Int) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_upload_doc_item) {
    /**
     * Holds the ids of files that had already been handed in and were then deleted. The score edit
     * sends them, and a successful submit clears them.
     */
    val deleteAttachItems = ArrayList<String>()
    /**
     * Both listeners default to doing nothing, so a caller may leave them unset.
     */
    private var onItemChanged: () -> Unit = {}
    private var onItemViewClick: () -> Unit = {}

    init {
        setOnItemClickListener { _, _, position ->
            val file = data[position] as UploadFile
            if (file.uploadResource == null) {
                // On a tap of the empty slot, the listener runs first and then the picker starts.
                // The picked file comes back to the activity under REQUEST_PICK, and the activity
                // must forward it to this adapter's onActivityResult.
                onItemViewClick()
                (mContext as Activity).startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_PICK)
            } else {
                // A tap on a filled entry opens the download dialog instead of the picker.
                DialogHelper.showDownLoad(mContext, file.uploadResource)
            }
        }
    }

    fun onItemChangedListener(listener: () -> Unit) {
        onItemChanged = listener
    }

    fun setOnItemViewClickListener(listener: () -> Unit) {
        onItemViewClick = listener
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val file = item as UploadFile
        // The empty slot is labelled as the add button, and a filled entry shows its file name.
        helper.setText(R.id.uploadName, file.uploadResource?.resName ?: "+ 添加")
        helper.getView<TextView>(R.id.uploadDelete).apply {
            // The empty slot has no delete button.
            visibility = if (file.uploadResource == null) View.GONE else View.VISIBLE
            onClick { delete(file) }
        }
    }

    private fun delete(file: UploadFile) {
        // Only files that were already handed in need the server to be told of their deletion. An
        // editable file was never submitted, so it is simply dropped from the list.
        if (!file.editAble) file.uploadResource?.id?.let { deleteAttachItems.add(it) }
        data.remove(file)
        // Keeps exactly one empty slot after a delete. For example, with maxCount 3, deleting B
        // from a full [A, B, C] gives [A, C, slot].
        if (data.none { (it as UploadFile).uploadResource == null }) data.add(UploadFile())
        notifyDataSetChanged()
        onItemChanged()
    }

    /** Uploads the file picked for the task's empty slot. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, taskId: Long) {
        val uri = data?.data
        // Results for other request codes, a cancelled pick and a result with no uri are all
        // ignored.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || uri == null) return
        val name = nameOf(uri)
        // The whole file is read into memory. If no stream can be opened, the upload is skipped
        // without a message.
        val bytes = mContext.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        val text = MediaType.parse("text/plain")
        // The file goes in a multipart part named "file", under the name found by nameOf.
        val part = MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
        val activity = mContext as Activity
        ProgressBarHelper.show(activity)
        // Two plain-text parts are sent with the file: the literal "task" and the task id.
        Si.service.upload(RequestBody.create(text, "task"), RequestBody.create(text, taskId.toString()), part)
            .enqueue(object : ResultCallback<UploadResource>() {
                override fun onResponse(result: Result<UploadResource>) {
                    ProgressBarHelper.dismiss(activity)
                    // The upload fills the first empty slot. If there is none by the time the
                    // answer arrives, the uploaded resource is not added to the list.
                    val slot = this@UploadDocAdapter.data.firstOrNull { (it as UploadFile).uploadResource == null } as UploadFile? ?: return
                    slot.uploadResource = result.data
                    // The local path is formed by joining lisitPath and resPath, and is null when
                    // the answer has no data.
                    slot.path = result.data?.let { it.lisitPath + it.resPath }
                    // A new slot is added only while there is room. For example, with maxCount 3,
                    // [A, slot] becomes [A, B, slot], and [A, B, slot] becomes [A, B, C].
                    if (this@UploadDocAdapter.data.size < maxCount) this@UploadDocAdapter.data.add(UploadFile())
                    notifyDataSetChanged()
                    // The listener runs after every successful upload, as it does after every
                    // delete.
                    onItemChanged()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(activity)
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun nameOf(uri: Uri): String =
        mContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"

    companion object {
        /**
         * The activity must route this request code to the adapter's onActivityResult, so it has
         * to differ from any other request code the activity uses.
         */
        const val REQUEST_PICK = 601
    }
}

/** The early warnings of a task. */
class StudentWarningAdapter : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(android.R.id.text1, item)
    }
}

/** Who gives the task's score. */
class StudentScoreAdapter : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(android.R.id.text1, item)
    }
}
