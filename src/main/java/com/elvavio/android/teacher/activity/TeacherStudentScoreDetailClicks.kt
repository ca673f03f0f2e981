/*
 * Click handlers for the score detail screen, each holding the TeacherStudentScoreDetailCallback
 * and reading its current score and activity when clicked. The remind handler sends one reminder
 * request and toasts the outcome. The score handler builds parallel value and label lists from the
 * role's way, shows the labels in a dialog, and posts the value at the picked index. On success it
 * calls the activity's reload, which fetches this student's score again and redraws it. On failure
 * it hides the progress bar and toasts the message.
 */
package com.elvavio.android.teacher.activity

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.teacher.Score

/** The remind button of a role that has not scored: reminds its scorer to score this student. */
class TeacherStudentScoreDetailRemindClick(private val callback: TeacherStudentScoreDetailCallback) {
    fun invoke(view: View) {
        val score = callback.score
        // studentId!! throws if the score has no student.
        Si.service.remind(score.studentId!!, score.taskId.toInt(), "MAIL_").enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) = ToastUtils.showShort("已提醒")

            override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
        })
    }
}

/** A role's score button: the teacher picks a score in the role's way (stars, points or grade); it is saved. */
class TeacherStudentScoreDetailScoreClick(private val callback: TeacherStudentScoreDetailCallback, private val item: Score.RoleScore) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val values = when (item.way) {
            // Way 0 is five stars stored as points, 100, 80, 60, 40, 20, so the label "3星" saves
            // 60.
            0 -> (5 downTo 1).map { it * 20 }
            // The labels list below must keep this length and order, because the dialog index
            // picks from both lists.
            2 -> listOf(100, 80, 60, 20)
            else -> (100 downTo 1).toList()
        }
        val labels = when (item.way) {
            0 -> values.map { "${it / 20}星" }
            2 -> listOf("优", "良", "中", "差")
            else -> values.map { "${it}分" }
        }
        // Every other way falls to 100 down to 1 points, so a row's index plus its value is always
        // 100.
        AlertDialog.Builder(callback.activity.mThis).setTitle(item.roleName).setItems(labels.toTypedArray()) { _, which ->
            val score = callback.score
            ProgressBarHelper.show(callback.activity)
            // values[which] turns the tapped dialog row back into the score that is sent.
            Si.service.score(score.taskId.toInt(), score.studentId!!, values[which].toFloat(), score.taskStatus, item.roleId)
                .enqueue(object : ResultCallback<Void>() {
                    override fun onResponse(result: Result<Void>) = callback.activity.reload(score)

                    // Failure hides the progress bar shown above; on success it stays up while
                    // reload runs, and reload's own failure branch hides it.
                    override fun onFailure(code: Int, msg: String) {
                        ProgressBarHelper.dismiss(callback.activity)
                        ToastUtils.showShort(msg)
                    }
                })
        }.show()
    }
}
