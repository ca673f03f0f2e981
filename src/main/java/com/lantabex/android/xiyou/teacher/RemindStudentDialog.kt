package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.app.AlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.jalsatix.android.Si

/** Asks whether to remind the student ([userId]) to sign in, and sends the reminder. */
class RemindStudentDialog(private val activity: Activity, private val userId: String) {
    fun show() {
        // Nothing is sent until "提醒" is tapped; "取消" only closes the dialog.
        AlertDialog.Builder(activity)
            .setMessage("提醒该学生签到?")
            .setNegativeButton("取消", null)
            .setPositiveButton("提醒") { _, _ ->
                ProgressBarHelper.show(activity)
                // The progress bar shown just above is dismissed in both callbacks.
                Si.service.remindSign(userId, null).enqueue(object : ResultCallback<Any>() {
                    override fun onResponse(result: Result<Any>) {
                        ProgressBarHelper.dismiss(activity)
                        ToastUtils.showShort("已提醒")
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ProgressBarHelper.dismiss(activity)
                        // The failure message is shown exactly as the callback passes it.
                        ToastUtils.showShort(msg)
                    }
                })
            }
            .show()
    }
}
