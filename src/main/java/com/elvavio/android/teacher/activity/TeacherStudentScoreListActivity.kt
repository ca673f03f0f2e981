package com.elvavio.android.teacher.activity

import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.lantabex.android.xiyou.R

/** The teacher's students' scores (opened from the home shortcuts); its content comes with its own issue. */
class TeacherStudentScoreListActivity : BaseActivity() {
    override fun onGetContentView() = R.layout.activity_teacher_student_score_list

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.student_score)
    }
}
