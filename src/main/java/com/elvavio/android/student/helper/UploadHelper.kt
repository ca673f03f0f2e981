/*
 * Sends a list of files one at a time by recursion. Each call builds a multipart part for the file
 * at index and shows a progress bar while the upload runs. On a response it reports the result and
 * calls itself with the next index. Pictures go through upload with the key and id, and other
 * files go through uploadFile with the optional dir as well. A failure only dismisses the progress
 * bar and toasts its message, so later files are never sent.
 */
package com.elvavio.android.student.helper

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.UploadResource
import com.jalsatix.android.Si
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** Uploads files to the server, for a business key and id, one after another. */
object UploadHelper {

    /**
     * Uploads [files] from [index] on (pictures as images, other files into [dir]) and hands each
     * stored file to [onUploaded]; a failure stops the rest.
     */
    fun upload(
        activity: Activity,
        files: List<File>,
        bizId: String,
        index: Int,
        dir: String?,
        image: Boolean,
        bizKey: String,
        onUploaded: (Result<UploadResource>) -> Unit
    ) {
        // This guard ends the chain: for three files, index runs 0, 1 and 2, then 3 returns here.
        if (index >= files.size) return
        val file = files[index]
        val text = MediaType.parse("text/plain")
        val part = MultipartBody.Part.createFormData(
            "file", file.name, RequestBody.create(MediaType.parse(if (image) "image/*" else "application/octet-stream"), file)
        )
        // Every text field is wrapped as a text/plain body, and a null dir is passed to uploadFile
        // as null.
        val call = if (image) Si.service.upload(RequestBody.create(text, bizKey), RequestBody.create(text, bizId), part)
        else Si.service.uploadFile(dir?.let { RequestBody.create(text, it) }, RequestBody.create(text, bizKey), RequestBody.create(text, bizId), part)
        ProgressBarHelper.show(activity)
        call.enqueue(object : ResultCallback<UploadResource>() {
            override fun onResponse(result: Result<UploadResource>) {
                ProgressBarHelper.dismiss(activity)
                onUploaded(result)
                // The next upload starts only after this response arrives, so uploads never
                // overlap and results arrive in list order.
                upload(activity, files, bizId, index + 1, dir, image, bizKey, onUploaded)
            }

            // A failure does not call onUploaded and does not recurse.
            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort(msg)
            }
        })
    }
}
