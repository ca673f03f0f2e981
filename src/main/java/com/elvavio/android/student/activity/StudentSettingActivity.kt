package com.elvavio.android.student.activity

import com.blankj.utilcode.util.AppUtils
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_setting.*

/** The student's settings: the app's version, and logging out. */
class StudentSettingActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_student_setting

    override fun onInitView() {
        version.text = getString(R.string.student_setting_version, AppUtils.getAppVersionName())
        logout.onClick { XiYouHelper.logout(mThis) }
    }
}
