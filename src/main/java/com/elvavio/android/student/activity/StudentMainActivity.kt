package com.elvavio.android.student.activity

import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.lantabex.android.xiyou.R

/**
 * The student's main screen.
 */
class StudentMainActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_student_main

    override fun onBackPressed() {
        if (XiYouHelper.canGoBack(contentView)) super.onBackPressed()
    }
}
