/*
 * Shows the student's real name, school and mobile from getPersonalInfo, and lets only the
 * nickname be edited and saved. onInitData fills the fields. The save click sends the nickname
 * text in an UpdatePersonalInfoRequest; on success it posts ChangeUserInfoEvent and closes. Each
 * request shows the progress bar, and both of its outcomes dismiss it.
 */
package com.elvavio.android.student.activity

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.app.model.UpdatePersonalInfoRequest
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.ChangeUserInfoEvent
import com.lantabex.android.xiyou.teacher.User
import kotlinx.android.synthetic.main.activity_student_basic_info.*
import org.greenrobot.eventbus.EventBus

/** The student's profile (name, school, mobile); the nickname can be changed. */
class StudentBasicInfoActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_student_basic_info

    override fun onInitView() {
        save.onClick {
            ProgressBarHelper.show(mThis)
            // The nickname is sent as typed, blank included; nothing is checked before the
            // request.
            Si.service.updatePersonalInfo(UpdatePersonalInfoRequest(nickName.text.toString()))
                .enqueue(object : ResultCallback<Any>() {
                    override fun onResponse(result: Result<Any>) {
                        ProgressBarHelper.dismiss(mThis)
                        ToastUtils.showShort(R.string.student_saved)
                        // Posted only after a successful save; the screen then closes.
                        EventBus.getDefault().post(ChangeUserInfoEvent())
                        finish()
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ProgressBarHelper.dismiss(mThis)
                        ToastUtils.showShort(msg)
                    }
                })
        }
    }

    override fun onInitData() {
        ProgressBarHelper.show(mThis)
        Si.service.getPersonalInfo().enqueue(object : ResultCallback<User>() {
            override fun onResponse(result: Result<User>) {
                ProgressBarHelper.dismiss(mThis)
                // A null data assigns null to each field, leaving them empty.
                realName.text = result.data?.realName
                schoolName.text = result.data?.schoolName
                mobile.text = result.data?.mobile
                nickName.setText(result.data?.nickName)
            }

            // On failure the fields keep their layout defaults, and save still sends whatever the
            // nickname field holds.
            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }
}
