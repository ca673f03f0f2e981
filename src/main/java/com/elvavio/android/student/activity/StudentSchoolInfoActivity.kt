/*
 * Checks the name and student number the student types against the school roll, using the user's
 * school and mobile. onInitData stores the user and shows the school name. submit waits for that
 * user, checks the fields, then calls checkSchoolRoll. A roll with a different mobile opens the
 * phone-error dialog and keeps the screen open; otherwise success posts SchoolInfoFilledEvent and
 * closes. A failed request shows the school-info error dialog.
 */
package com.elvavio.android.student.activity

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.CheckHelper
import com.elvavio.android.app.helper.DialogHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.app.model.SchoolRollR
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.event.SchoolInfoFilledEvent
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.lantabex.android.xiyou.teacher.User
import kotlinx.android.synthetic.main.activity_student_school_info.*
import org.greenrobot.eventbus.EventBus

/**
 * The student completes the school information: name and student number are checked against the
 * school roll; a roll with another phone number leads to binding that phone.
 */
class StudentSchoolInfoActivity : BaseActivity() {
    /**
     * Set by the personal-info callback; submit does nothing while it is null.
     */
    private var user: User? = null

    override fun onGetContentView() = R.layout.activity_student_school_info

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "完善学籍信息")
        submitBtn.onClick { submit() }
    }

    override fun onInitData() {
        Si.service.getPersonalInfo().enqueue(object : ResultCallback<User>() {
            override fun onResponse(result: Result<User>) {
                user = result.data
                schoolNameTxt.text = user?.schoolName
            }

            override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
        })
    }

    private fun submit() {
        val realName = realNameEdt.text.toString()
        val sid = sidEdt.text.toString()
        // Returns silently if the profile has not arrived, so no request goes out without a school
        // id.
        val user = user ?: return
        if (CheckHelper.isTextNullOrEmpty(realName, sid)) {
            ToastUtils.showShort("请填写姓名和学号")
            return
        }
        ProgressBarHelper.show(mThis)
        // A missing school name or mobile is sent as an empty string.
        Si.service.checkSchoolRoll(user.schoolId, user.schoolName ?: "", user.mobile ?: "", realName, sid)
            .enqueue(object : ResultCallback<SchoolRollR>() {
                override fun onResponse(result: Result<SchoolRollR>) {
                    ProgressBarHelper.dismiss(mThis)
                    val rollMobile = result.data?.mobile
                    // Only a non-null roll mobile that differs from the user's counts as a
                    // mismatch; a null roll mobile, or one equal to the user's, goes on to
                    // success.
                    if (rollMobile != null && rollMobile != user.mobile) {
                        DialogHelper.showPhoneError(mThis, user.mobile ?: "", rollMobile)
                        return
                    }
                    ToastUtils.showShort("学籍信息已完善")
                    EventBus.getDefault().post(SchoolInfoFilledEvent())
                    finish()
                }

                // Every failure code shows the same school-info dialog, and msg is not shown.
                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    DialogHelper.showSchoolInfoError(mThis)
                }
            })
    }
}
