/*
 * Fills a score detail screen once its request succeeds, with one inflated row per role score. A
 * role with no score yet gets a prompt to remind or to score. A scored role shows stars, a number
 * or a grade, depending on its scoring way. A closing row shows the total. Rows are rebuilt from
 * scratch on each response, and on failure the message is toasted, the progress bar hidden and the
 * activity finished.
 */
package com.elvavio.android.teacher.activity

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Score
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.app.ui.AnimationRatingBar
import com.elvavio.android.student.util.onClick

import java.text.DecimalFormat

class TeacherStudentScoreDetailCallback(internal val activity:TeacherStudentScoreDetailActivity, internal val score:Score):ResultCallback<Any>() {

    @SuppressLint("InflateParams", "SetTextI18n")
    override fun onResponse(result: Result<Any>) {
        val container = activity.findViewById<LinearLayout>(com.ldf.mi.calendar.R.id.container)
        container.removeAllViews()
        (0 until score.roleScore!!.size).forEach {
            val view = LayoutInflater.from(activity.mThis).inflate(R.layout.layout_score_role_item, null)
            val item = score.roleScore!![it]
            view.findViewById<TextView>(R.id.nameTxt).text = item.roleName
            if (item.score == null) {
                view.findViewById<TextView>(R.id.scoreTxt).text = "未评分"
                // An unscored role with id 6 only gets a remind button; any other unscored role
                // gets a score button when the activity's canScore allows it for this result.
                if (item.roleId == 6) {
                    view.findViewById<TextView>(R.id.remindBtn).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.remindBtn).onClick { TeacherStudentScoreDetailRemindClick(this@TeacherStudentScoreDetailCallback).invoke(it) }
                } else if (activity.canScore(result, item)) {
                    view.findViewById<TextView>(R.id.scoreBtn).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.scoreBtn).setOnClickListener(TeacherStudentScoreDetailScoreClick(this, item))
                }
                view.findViewById<TextView>(R.id.scoreTxt).visibility = View.VISIBLE
            } else {
                when (item.way) {
                    //评分
                    0 -> {
                        view.findViewById<AnimationRatingBar>(R.id.scoreStar).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.scoreTxt).visibility = View.GONE
                        // Maps the score onto five stars: 80 gives 80 / 10 / 2 = 4 stars, and 100
                        // gives 5.
                        view.findViewById<AnimationRatingBar>(R.id.scoreStar).rating = (item.score!! / 10f / 2f)
                        view.findViewById<AnimationRatingBar>(R.id.scoreStar).setEnabled(false)
                    }
                    1 -> {
                        view.findViewById<TextView>(R.id.scoreTxt).visibility = View.VISIBLE
                        // Shows up to two decimals without trailing zeros: 87.5 becomes "87.5分"
                        // and 90 becomes "90分".
                        view.findViewById<TextView>(R.id.scoreTxt).text = "${DecimalFormat("###.##").format(item.score)}分"
                    }
                    2 -> {
                        // Only 100, 80, 60 and 20 get a grade label; any other value leaves the
                        // text as inflated.
                        when (item.score) {
                            100f -> {
                                view.findViewById<TextView>(R.id.scoreTxt).text = "优"
                            }
                            80f -> {
                                view.findViewById<TextView>(R.id.scoreTxt).text = "良"
                            }
                            60f -> {
                                view.findViewById<TextView>(R.id.scoreTxt).text = "中"
                            }
                            20f -> {
                                view.findViewById<TextView>(R.id.scoreTxt).text = "差"
                            }
                        }
                    }
                }
            }
            container.addView(view)
        }
        val view = LayoutInflater.from(activity.mThis).inflate(R.layout.layout_total_score, null)
        val tv = view.findViewById<TextView>(cn.bymu.internship.android.R.id.score)
        // The total is written only when present; otherwise the text stays as inflated.
        score.score?.apply {
            tv.text = DecimalFormat("###.##").format(score.score)
        }
        container.addView(view)
        ProgressBarHelper.dismiss(activity.mThis)


    }

    override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(activity.mThis)
        // Finishes the activity after the toast, so a failed load leaves the screen.
        activity.finish()
    }



}
