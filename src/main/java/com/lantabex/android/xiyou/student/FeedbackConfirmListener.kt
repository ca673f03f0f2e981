/*
 * Sends the student's feedback when the confirm button is tapped. It reads the checked type and
 * the text from the activity's adapter and view. A progress bar covers the request. Success closes
 * the screen, and failure keeps it open with the server's message.
 */
package com.lantabex.android.xiyou.student

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.jalsatix.android.Si
import kotlinx.android.synthetic.main.activity_student_feedback.*

/** Sends the feedback: its text and the type checked (no contact on this screen). */
class FeedbackConfirmListener(private val activity: StudentFeedbackActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // getOrNull gives null for any checkPosition outside the adapter's data, such as a
        // negative one, so the toast shows and nothing is sent.
        val type = activity.adapter.data.getOrNull(activity.adapter.checkPosition) ?: return ToastUtils.showShort("请选择反馈类型")
        ProgressBarHelper.show(activity)
        Si.service.feedback(activity.content.text.toString().trim(), type, "", activity.getWay(""))
            .enqueue(object : ResultCallback<Void>() {
                override fun onResponse(result: Result<Void>) {
                    ProgressBarHelper.dismiss(activity)
                    ToastUtils.showShort("反馈成功")
                    activity.finish()
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(activity)
                    ToastUtils.showShort(msg)
                }
            })
    }
}
