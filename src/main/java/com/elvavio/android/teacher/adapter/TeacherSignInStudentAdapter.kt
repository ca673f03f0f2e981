/*
 * Adapter for a sign-in student list. A flag set through setNeedRemind decides whether each row's
 * remind button shows. Tapping that button sends a sign-in reminder for the row's student and
 * task, then toasts the result.
 */
package com.elvavio.android.teacher.adapter

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.SignInStudent

/** The students of a sign-in list: name, time and place; with reminders on, a remind button each. */
class TeacherSignInStudentAdapter : BaseQuickAdapter<SignInStudent, BaseViewHolder>(R.layout.layout_sign_in_student_item) {
    /**
     * Read in convert, so rows bound before a change keep the old state until they are bound
     * again.
     */
    private var needRemind = false

    fun setNeedRemind(needRemind: Boolean) {
        this.needRemind = needRemind
    }

    override fun convert(helper: BaseViewHolder, item: SignInStudent) {
        // Time and place are joined with a space and a null one is left out; if both are null the
        // line is empty.
        helper.setText(R.id.name, item.realName)
            .setText(R.id.time, listOfNotNull(item.signTime, item.address).joinToString(" "))
            .setGone(R.id.remind, needRemind)
        // A new listener is set on every bind, so a recycled row reminds the student it now shows.
        helper.getView<View>(R.id.remind).onClick {
            Si.service.remindSign(item.studentId, item.taskId).enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) = ToastUtils.showShort("已提醒")

                override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
            })
        }
    }
}
