package com.elvavio.android.teacher.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.teacher.SignInStudent

/** The list's remind button: reminds each student of the task who has not signed in on [queryTime]. */
class TeacherSignInListRemindClick(private val activity: TeacherSignInListActivity, private val queryTime: String) {
    fun invoke(view: View) {
        ProgressBarHelper.show(activity)
        // A missing taskId extra sends 0. The spinner is dismissed on either outcome.
        Si.service.remindAllSign(queryTime, activity.intent.getLongExtra("taskId", 0), "MAIL_").enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort("已提醒")
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort(msg)
            }
        })
    }
}

/** Says so when the not-signed-in list (status -2) comes back empty: every student has signed in. */
class TeacherSignInListDataLoadedListener(private val status: Int) : PageHelper.OnDataLoadedListener<SignInStudent> {
    override fun onDataLoaded(data: List<SignInStudent>?) {
        // Only the not-signed-in list (-2) toasts, and a null page counts as empty.
        if (status == -2 && data.isNullOrEmpty()) ToastUtils.showShort("全部已签到")
    }
}
