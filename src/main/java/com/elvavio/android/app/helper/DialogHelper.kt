/*
 * Shows the app's dialogs: a download prompt for an UploadResource and three custom-layout message
 * dialogs. For a download it registers a notification channel, then opens an existing file through
 * DownloadAction or asks for confirmation first. The download itself goes to listener objects that
 * get the intent, resource and notification manager. The custom dialogs inflate a layout, show it
 * and wire its buttons to listeners built around that dialog. Each method returns silently on a
 * null argument.
 */
package com.elvavio.android.app.helper

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lantabex.android.xiyou.R
import com.elvavio.android.app.PreviewActivity
import com.elvavio.android.app.ui.BindPhoneForSchoolInfoActivity
import com.elvavio.android.student.model.UploadResource
import com.elvavio.android.student.util.onClick

object DialogHelper {

    fun showDownLoad(context: Context, item: UploadResource?, needPreview: Boolean = true) {
        item ?: return
        // as? yields null rather than throwing, so every later use of the manager is null-safe.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // On API 26 and above a channel must exist before notifications are posted to it;
        // recreating an existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "实习就业", NotificationManager.IMPORTANCE_HIGH)
            notificationManager?.createNotificationChannel(channel)
        }
        val intent = Intent(context, PreviewActivity::class.java)
        val action = DownloadAction(item, intent)
        // A file already present opens at once with no prompt; otherwise the positive button hands
        // over to DownloadClickListener.
        if (FileHelper.isFileExist(item)) {
            action.openFile()
        } else {
            val downloaderListener = DownloaderListener(
                intent, item, notificationManager, context, needPreview
            )
            AlertDialog.Builder(context).apply {
                setTitle(R.string.download_file)
                setMessage(R.string.download_message)
                setPositiveButton(
                    R.string.download,
                    DownloadClickListener(item, downloaderListener, notificationManager, context)
                )
                setNegativeButton(R.string.cancel, null)
            }.show()
        }
    }

    fun showTaskMessage(activity: Activity?, msg: String) {
        activity ?: return
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        val custom = LayoutInflater.from(activity).inflate(R.layout.layout_task_message, null)
        val dialog = android.app.AlertDialog.Builder(activity).setView(custom).show()
        val msgTV = custom.findViewById<TextView>(R.id.msg)
        msgTV.text = msg

        val closeImg = custom.findViewById<ImageView>(R.id.closeBtn)
        closeImg.onClick(listener = TaskMessageListener(dialog))
    }

    fun showSchoolInfoError(activity: Activity?) {
        activity ?: return
        val custom = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_school_info_error, null)
        val dialog = android.app.AlertDialog.Builder(activity).setView(custom).show()

        val cancelBtn = custom.findViewById<TextView>(R.id.cancelBtn)
        cancelBtn.onClick(listener = SchoolInfoErrorListener(dialog))

    }

    fun showPhoneError(activity: Activity?, mobile: String, oldMobile: String) {
        activity ?: return
        val custom = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_phone_error, null)
        val dialog = android.app.AlertDialog.Builder(activity).setView(custom).show()

        val cancelBtn = custom.findViewById<TextView>(R.id.cancelBtn1)
        cancelBtn.onClick(listener = PhoneErrorListener(dialog))

        val toBindPhoneBtn = custom.findViewById<TextView>(R.id.goBindPhoneBtn)
        // Dismisses first, then starts BindPhoneForSchoolInfoActivity with both numbers as given.
        toBindPhoneBtn.onClick {
            dialog.dismiss()
            BindPhoneForSchoolInfoActivity.start(mobile, oldMobile, activity)
        }

    }

    /**
     * Keeps positive ids and shifts zero or negatives up by Int.MAX_VALUE: 0 gives 2147483647, -5
     * gives 2147483642.
     */
    private fun getDownLoadId(downLoadId: Int) =
            if (downLoadId > 0) downLoadId else Int.MAX_VALUE + downLoadId

    /**
     * Id of the channel created in showDownLoad.
     */
    private const val CHANNEL_ID = "my_channel_01"
}
