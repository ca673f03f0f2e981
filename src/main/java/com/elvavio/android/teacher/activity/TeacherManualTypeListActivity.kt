package com.elvavio.android.teacher.activity

import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.lantabex.android.xiyou.R

/** The teacher's practice manuals (opened from the home shortcuts); its content comes with its own issue. */
class TeacherManualTypeListActivity : BaseActivity() {
    override fun onGetContentView() = R.layout.activity_teacher_manual_type_list

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.manual)
    }

    companion object {
        fun start() = ActivityUtils.startActivity(TeacherManualTypeListActivity::class.java)
    }
}
