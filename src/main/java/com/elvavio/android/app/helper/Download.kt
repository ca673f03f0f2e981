/*
 * Downloads an UploadResource attachment with FileDownloader and can open it afterwards. When the
 * user confirms, DownloadClickListener shows a "downloading" notification under the listener's id
 * and saves the file to FileHelper's path. DownloaderListener then replaces that notification when
 * the download completes, or cancels it and shows a toast on error. When asked, it passes the
 * saved file to DownloadAction, which starts the preview screen. FileHelper gives both the local
 * file and the remote URL, so the download target and the opened path are the same.
 */
package com.elvavio.android.app.helper

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.elvavio.android.student.model.UploadResource
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File

/** Where attachments are kept once downloaded. */
object FileHelper {
    /**
     * Uses the app's external "download" directory, or the internal filesDir when the external one
     * is unavailable (null). The file name is resName, else id, else "file", so items that share a
     * resName share one file.
     */
    fun fileOf(item: UploadResource) =
        File(Utils.getApp().getExternalFilesDir("download") ?: Utils.getApp().filesDir, item.resName ?: item.id ?: "file")

    fun isFileExist(item: UploadResource) = fileOf(item).exists()

    /** The attachment's address on the server. */
    fun urlOf(item: UploadResource) = (item.lisitPath ?: "") + (item.resPath ?: "")
}

/** Opens the downloaded attachment in the screen that [intent] names (PreviewActivity). */
class DownloadAction(private val item: UploadResource, private val intent: Intent) {
    fun openFile() {
        // PreviewActivity reads this extra to show the file.
        intent.putExtra("KEY_PATH", FileHelper.fileOf(item).path)
        ActivityUtils.startActivity(intent)
    }
}

/** Downloads the attachment once the user confirms, with a notification while it runs. */
class DownloadClickListener(
    private val item: UploadResource,
    private val listener: DownloaderListener,
    private val notificationManager: NotificationManager?,
    private val context: Context
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The notification id comes from the listener, so the later completion update lands on
        // this same notification.
        notificationManager?.notify(listener.notificationId, notification(context, item.resName, "正在下载"))
        FileDownloader.getImpl().create(FileHelper.urlOf(item))
            .setPath(FileHelper.fileOf(item).path)
            .setListener(listener)
            .start()
    }
}

/** Tells of the finished download, and opens the file when [needPreview]. */
class DownloaderListener(
    private val intent: Intent,
    private val item: UploadResource,
    private val notificationManager: NotificationManager?,
    private val context: Context,
    private val needPreview: Boolean
) : FileDownloadSampleListener() {
    /**
     * The same id in every notify and cancel call lets each update replace the "downloading" entry
     * instead of adding a new one.
     */
    val notificationId = item.hashCode()

    override fun completed(task: BaseDownloadTask?) {
        notificationManager?.notify(notificationId, notification(context, item.resName, "下载完成"))
        // Opens the preview only when the caller asked for it; otherwise the finished notification
        // is all the user sees.
        if (needPreview) DownloadAction(item, intent).openFile()
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        // Removes the progress notification so no stale "downloading" entry stays behind.
        notificationManager?.cancel(notificationId)
        ToastUtils.showShort("下载失败")
    }
}

/**
 * Built for channel "my_channel_01"; this two-argument Builder constructor needs API 26 or later.
 */
private fun notification(context: Context, title: String?, text: String) =
    Notification.Builder(context, "my_channel_01")
        .setSmallIcon(android.R.drawable.stat_sys_download_done)
        .setContentTitle(title)
        .setContentText(text)
        .build()
