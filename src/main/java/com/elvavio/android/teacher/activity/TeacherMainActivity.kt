package com.elvavio.android.teacher.activity

import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.base.BaseActivity
import com.lantabex.android.xiyou.R

/**
 * The teacher's main screen.
 */
class TeacherMainActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_teacher_main

    override fun onBackPressed() {
        if (XiYouHelper.canGoBack(contentView)) super.onBackPressed()
    }
}
