package com.elvavio.android.teacher.activity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Score
import kotlinx.android.synthetic.main.activity_teacher_student_score_detail.*
import org.jetbrains.anko.bundleOf

/** One student's score in a task, role by role, and the total. */
class TeacherStudentScoreDetailActivity : BaseActivity() {
    companion object {
        fun start(score: Score) {
            ActivityUtils.startActivity(bundleOf("score" to score), TeacherStudentScoreDetailActivity::class.java)
        }
    }

    override fun onGetContentView() = R.layout.activity_teacher_student_score_detail

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.student_score)
        show(intent.getSerializableExtra("score") as Score)
    }

    /** Draws [score] once the teacher's profile (which roles are the teacher's) is in. */
    private fun show(score: Score) {
        name.text = score.realName
        ProgressBarHelper.show(mThis)
        // The profile is fetched on every show, so canScore compares roles against the current
        // user.
        Si.service.userInfoOld().enqueue(TeacherStudentScoreDetailCallback(this, score))
    }

    /** Loads the student's score again after a role was scored. */
    fun reload(score: Score) {
        // Page 1 of size 1, filtered to this student, so the first row is this student's score. A
        // hit is redrawn through show(), which fetches the profile again.
        Si.service.listScores(score.taskId, 1, 1, score.studentId, owner = null).enqueue(object : ResultCallback<List<Score>>() {
            override fun onResponse(result: Result<List<Score>>) {
                result.data?.firstOrNull()?.let { show(it) }
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }

    /** A role is scored by the teacher it names. */
    fun canScore(result: Result<Any>, item: Score.RoleScore) = item.userId != null && item.userId == result.user?.userId
}
