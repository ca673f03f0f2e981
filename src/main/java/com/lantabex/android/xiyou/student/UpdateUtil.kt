/*
 * Checks for an app update, downloads the package and opens it for install. check returns early
 * unless three permissions are already granted; otherwise it enqueues a call on Si whose reply
 * goes to CheckCallback. download saves the package into the public Downloads directory and
 * reports progress through DownloadListener and the given dialog. installApp hands an existing
 * file to the system installer, using a content URI from Android 7.0 and a file URI before that.
 */
package com.lantabex.android.xiyou.student

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.FileUtils
import com.liulishuo.filedownloader.FileDownloader
import com.jalsatix.android.Si
import java.io.File

class UpdateUtil {

    companion object {
        /**
         * It never asks for permissions, so no request is sent until all three have been granted
         * elsewhere.
         */
        fun check(activity: Activity) {
            if (!hasPermission(activity)) {
                return
            }
            Si.service.version().enqueue(CheckCallback(activity))
        }

        /**
         * Returns true only when phone state, write storage and read storage are all granted.
         */
        private fun hasPermission(activity: Activity): Boolean {
            val hasPhoneState = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
            val hasWriteStorage = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            val hasReadStorage = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            return hasPhoneState && hasWriteStorage && hasReadStorage
        }

        /**
         * Any older file with the same name in Downloads is deleted first, so the new package
         * replaces it.
         */
        fun download(activity: Activity, progressDialog: ProgressDialog, fileName: String) {
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
            val file = File(path, fileName)
            if (file.exists()) {
                FileUtils.delete(file)
            }

            // The package comes over https; only a server on this machine (loopback) is read over http.
            val server = if (Uri.parse(Si.baseUrl).host in arrayOf("localhost", "127.0.0.1")) Si.baseUrl else Si.baseUrl.replaceFirst("http://", "https://")
            FileDownloader.getImpl().create("${server}uploads/${fileName}")
                .setPath(file.path)
                .setListener(DownloadListener(progressDialog, activity)).start()
        }

        fun installApp(pContext: Context, pFile: File?) {
            // A null or missing file does nothing.
            pFile ?: return
            if (!pFile.exists())
                return
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            var data: Uri? = null//数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                data = FileProvider.getUriForFile(
                    pContext,
                    pContext.packageName + ".fileProvider",
                    pFile
                )
                // 给目标文件一个临时的指定权限
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            } else {
                data = Uri.fromFile(pFile)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The package-archive MIME type is what makes the system installer handle the intent.
            intent.setDataAndType(data, "application/vnd.android.package-archive")
            pContext.startActivity(intent)
        }
    }
}
