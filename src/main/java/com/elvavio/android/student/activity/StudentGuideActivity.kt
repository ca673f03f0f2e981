package com.elvavio.android.student.activity

import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_guide.*

/**
 * Shown to a student on the first launch of a version; entering records the launch and opens the
 * main screen.
 */
class StudentGuideActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_student_guide

    override fun onInitView() {
        enterBtn.onClick {
            // Records the launch before the main screen opens; finish() keeps the guide out of the
            // back stack.
            XiYouHelper.launchApp()
            ActivityUtils.startActivity(StudentMainActivity::class.java)
            finish()
        }
    }
}
