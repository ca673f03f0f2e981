/*
 * Shows one student's sign-in from the "student" extra, and shows pass and reject buttons only for
 * status -1 or 4. handle routes the decision by status: -1 goes to handleError with 2 for pass or
 * 3 for reject, and any other status goes to handlePhoto with 1 or 2 and a text verdict. On
 * success it posts HandleError or HandlePhoto carrying the student and finishes the screen. On
 * failure it toasts the message and stays open.
 */
package com.elvavio.android.teacher.activity

import android.annotation.SuppressLint
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.lantabex.android.xiyou.teacher.HandleError
import com.lantabex.android.xiyou.teacher.HandlePhoto
import com.lantabex.android.xiyou.teacher.SignInStudent
import com.lantabex.android.xiyou.teacher.UrlUtil
import kotlinx.android.synthetic.main.activity_teacher_sign_in_student_detail.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf

/**
 * One student's sign-in on a day: time, place and photo. An abnormal sign-in (-1) or one awaiting
 * review (4) is passed or rejected here, and leaves its list.
 */
class TeacherSignInStudentDetailActivity : BaseActivity() {
    companion object {
        fun start(student: SignInStudent, queryTime: String?) {
            // queryTime may be null, and the time line then begins with an empty day text.
            ActivityUtils.startActivity(bundleOf("student" to student, "KEY_TIME" to queryTime), TeacherSignInStudentDetailActivity::class.java)
        }
    }

    override fun onGetContentView() = R.layout.activity_teacher_sign_in_student_detail

    @SuppressLint("SetTextI18n")
    override fun onInitView() {
        // The cast fails if the screen starts without the student extra, so open it through start.
        val student = intent.getSerializableExtra("student") as SignInStudent
        StudentActionBarHelper.init(mThis, "签到详情")
        name.text = student.realName
        time.text = "${intent.getStringExtra("KEY_TIME") ?: ""} ${student.signTime ?: "未签到"}"
        location.text = student.address
        Glide.with(mThis).load(UrlUtil.getImageUrl(student.photo)).into(photo)
        // Only these two statuses make the buttons visible, so any other sign-in is view-only
        // here.
        if (student.status == -1 || student.status == 4) {
            pass.visibility = View.VISIBLE
            nopass.visibility = View.VISIBLE
        }
        pass.onClick { handle(student, true) }
        nopass.onClick { handle(student, false) }
    }

    private fun handle(student: SignInStudent, passed: Boolean) {
        ProgressBarHelper.show(mThis)
        val callback = object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(mThis)
                // The event type uses the same status test as the request below, so listeners
                // receive the kind of item that was just handled.
                EventBus.getDefault().post(if (student.status == -1) HandleError(student) else HandlePhoto(student))
                finish()
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        }
        // Both calls require a non-null student id. For status -1, pass and reject map to 2 and 3;
        // otherwise they map to 1 and 2, with 通过 or 不通过 as the text.
        if (student.status == -1) Si.service.handleError(student.id!!, if (passed) 2 else 3).enqueue(callback)
        else Si.service.handlePhoto(student.id!!, if (passed) 1 else 2, if (passed) "通过" else "不通过").enqueue(callback)
    }
}
