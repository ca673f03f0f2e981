/*
 * Shows one kind of the student's scores, chosen by the "subSystem" extra: its title, the total,
 * and a line per item. start puts subSystem into the extra. onInitView maps it to a title in
 * TITLES. onInitData loads listMyPracticeScore for it and adds a TextView per item.
 */
package com.elvavio.android.student.activity

import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.model.response.MyPracticeAndCreditsScoreResponse
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_score.*

/**
 * The student's scores of one kind (extra "subSystem": 1 practice points, 2 credits, 3 innovation
 * and entrepreneurship): the total and each item.
 */
class StudentScoreActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_student_score

    override fun onInitView() {
        // subSystem counts from 1, so 1 takes TITLES[0]; only 1 to 3 have a title.
        scoreTitle.setText(TITLES[subSystem - 1])
    }

    // Defaults to 1 when the extra is missing.
    private val subSystem get() = intent.getIntExtra("subSystem", 1)

    override fun onInitData() {
        ProgressBarHelper.show(mThis)
        Si.service.listMyPracticeScore(subSystem).enqueue(object : ResultCallback<MyPracticeAndCreditsScoreResponse>() {
            override fun onResponse(result: Result<MyPracticeAndCreditsScoreResponse>) {
                ProgressBarHelper.dismiss(mThis)
                // A missing total shows as 0.
                total.text = getString(R.string.student_score_total, result.data?.totalScore ?: 0f)
                // Each item appends a row, and a null list adds none; a null item score shows as
                // 0.
                result.data?.list?.forEach {
                    scoreList.addView(TextView(mThis).apply { text = getString(R.string.student_score_item, it.title, it.score ?: 0f) })
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }

    companion object {
        private val TITLES = intArrayOf(R.string.student_score_practice, R.string.student_score_credit, R.string.student_score_innovation)

        fun start(subSystem: Int) {
            ActivityUtils.startActivity(android.os.Bundle().apply { putInt("subSystem", subSystem) }, StudentScoreActivity::class.java)
        }
    }
}
