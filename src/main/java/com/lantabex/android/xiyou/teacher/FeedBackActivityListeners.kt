/*
 * Drives the feedback form. QuestionTypeClickListener fills the type field from the activity's
 * types list. SubmitClickListener checks the type, then the content. It sends them with the
 * optional contact and the activity's getWay for that contact, and closes the screen after a
 * successful answer.
 */
package com.lantabex.android.xiyou.teacher

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si

/** Lets the teacher pick the question type from the types the server gave. */
class QuestionTypeClickListener(private val activity: FeedBackActivity, private val questionType: TextView) :
    View.OnClickListener {
    /**
     * The dialog's index maps back into the same types list its items were built from.
     */
    override fun onClick(v: View) {
        AlertDialog.Builder(activity)
            .setItems(activity.types.toTypedArray()) { _, which -> questionType.text = activity.types[which] }
            .show()
    }
}

/** Sends the feedback: a type and a text are needed; the contact is optional. */
class SubmitClickListener(
    private val activity: FeedBackActivity,
    private val questionType: TextView,
    private val question: EditText,
    private val contact: EditText
) : TeacherActionBarUtil.OnBtnClickListener {
    override fun onClick(btn: View) {
        val type = questionType.text.toString()
        val content = question.text.toString()
        val contactStr = contact.text.toString()
        // The type is checked before the content, so only the first missing one is reported.
        when {
            StringUtils.isTrimEmpty(type) -> ToastUtils.showShort("请选择问题类型")
            StringUtils.isTrimEmpty(content) -> ToastUtils.showShort("请输入反馈内容")
            else -> {
                ProgressBarHelper.show(activity)
                // The contact may be empty; it is still passed, together with getWay's value for
                // it.
                Si.service.feedback(content, type, contactStr, activity.getWay(contactStr))
                    .enqueue(object : ResultCallback<Void>() {
                        override fun onResponse(result: Result<Void>) {
                            ProgressBarHelper.dismiss(activity)
                            ToastUtils.showShort("感谢您的反馈")
                            activity.finish()
                        }

                        override fun onFailure(code: Int, msg: String) {
                            ProgressBarHelper.dismiss(activity)
                            ToastUtils.showShort(msg)
                        }
                    })
            }
        }
    }
}
