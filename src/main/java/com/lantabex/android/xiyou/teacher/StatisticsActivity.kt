package com.lantabex.android.xiyou.teacher

import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.lantabex.android.xiyou.R

/** The teacher's statistics (opened from the home shortcuts); its content comes with its own issue. */
class StatisticsActivity : BaseActivity() {
    override fun onGetContentView() = R.layout.activity_statistics

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.statistics)
    }
}
