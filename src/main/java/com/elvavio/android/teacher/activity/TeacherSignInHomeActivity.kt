package com.elvavio.android.teacher.activity

import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.lantabex.android.xiyou.R

/** The teacher's sign-in statistics (opened from the home shortcuts); its content comes with its own issue. */
class TeacherSignInHomeActivity : BaseActivity() {
    override fun onGetContentView() = R.layout.activity_teacher_sign_in_home

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.sign_in_statistics)
    }
}
