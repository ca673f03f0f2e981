/*
 * Handles the answer to an update check and the apk download it can start. CheckCallback compares
 * the server's Version with the installed version code. When the server's is newer, it asks the
 * user. Confirming opens a horizontal progress dialog that cannot be cancelled and hands it, with
 * the file name, to UpdateUtil.download. DownloadListener is built with such a dialog and
 * activity: it moves the dialog's percent, then dismisses it and passes the finished file to
 * UpdateUtil.installApp.
 */
package com.lantabex.android.xiyou.student

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.teacher.Version
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/** Offers the server's newer release for download, or tells that this one is the newest. */
class CheckCallback(private val activity: Activity) : Callback<Version> {
    override fun onResponse(call: Call<Version>, response: Response<Version>) {
        val version = response.body()
        // A missing body, a missing file name, or a versionCode not above the installed one all
        // end as up to date. A null versionCode counts as 0. For example, server 12 against
        // installed 12 shows the toast.
        if (version?.fileName == null || (version.versionCode ?: 0) <= AppUtils.getAppVersionCode()) {
            ToastUtils.showShort("已是最新版本")
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${version.versionName ?: ""}")
            .setMessage(version.content)
            .setNegativeButton("取消", null)
            .setPositiveButton("更新") { _, _ ->
                val progressDialog = ProgressDialog(activity)
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                progressDialog.setTitle("正在下载")
                // Because the dialog cannot be cancelled, it stays until a download listener
                // dismisses it.
                progressDialog.setCancelable(false)
                progressDialog.show()
                // fileName cannot be null here, because the check at the top of onResponse
                // returned early for null.
                UpdateUtil.download(activity, progressDialog, version.fileName!!)
            }
            .show()
    }

    override fun onFailure(call: Call<Version>, t: Throwable) {
        ToastUtils.showShort("检查更新失败")
    }
}

/** Shows the apk's download progress, then opens the installer with the downloaded file. */
class DownloadListener(private val progressDialog: ProgressDialog, private val activity: Activity) :
    FileDownloadSampleListener() {
    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        // Computes a whole percent; the guard skips unknown or zero totals, which would divide by
        // zero. For example, 3 of 8 bytes gives 300 / 8 = 37.
        if (totalBytes > 0) progressDialog.progress = soFarBytes * 100 / totalBytes
    }

    override fun completed(task: BaseDownloadTask) {
        progressDialog.dismiss()
        UpdateUtil.installApp(activity, File(task.targetFilePath))
    }

    /**
     * Dismissing here keeps a failed download from leaving the user stuck behind the dialog that
     * cannot be cancelled.
     */
    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        progressDialog.dismiss()
        ToastUtils.showShort("下载失败")
    }
}
