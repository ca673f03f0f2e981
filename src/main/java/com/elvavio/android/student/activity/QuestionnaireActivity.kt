/*
 * Loads one questionnaire by the "id" extra, builds a view for each question, and on submit sends
 * every answer. onInitData fetches the detail, and bind fills the questions container. For each
 * question bind adds a title TextView, then either an EditText (when there are no options) or a
 * RadioGroup of the options. It keeps, per question, a pair of the question id and a lambda that
 * reads that view. The submit click is wired only once a questionnaire has arrived. It calls every
 * lambda at that moment, so the answers sent are what is on screen when tapped.
 */
package com.elvavio.android.student.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Questionnaire
import com.lantabex.android.xiyou.teacher.QuestionnaireRequest
import kotlinx.android.synthetic.main.activity_questionnaire.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A survey sent to the student (extra "id"): its questions are answered and the answers sent. */
class QuestionnaireActivity : BaseActivity() {

    /**
     * Read on each access; a missing extra gives 0, which is still sent to questionnaireDetail.
     */
    private val id get() = intent.getLongExtra("id", 0)

    override fun onGetContentView() = R.layout.activity_questionnaire

    override fun onInitData() {
        ProgressBarHelper.show(mThis)
        Si.service.questionnaireDetail(id).enqueue(object : Callback<Questionnaire> {
            override fun onResponse(call: Call<Questionnaire>, response: Response<Questionnaire>) {
                ProgressBarHelper.dismiss(mThis)
                // A response without a body shows the missing-survey toast and leaves the screen
                // empty, with submit never wired.
                response.body()?.let { bind(it) } ?: ToastUtils.showShort(R.string.student_questionnaire_missing)
            }

            override fun onFailure(call: Call<Questionnaire>, t: Throwable) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(t.localizedMessage)
            }
        })
    }

    private fun bind(questionnaire: Questionnaire) {
        surveyTitle.text = questionnaire.title
        // Each question maps to a pair whose second part is a lambda, not a string, so the value
        // is read at submit time, not at build time; null question or option lists count as empty.
        val answers = questionnaire.questions.orEmpty().map { question ->
            questions.addView(TextView(mThis).apply { text = question.title })
            val options = question.options.orEmpty()
            if (options.isEmpty()) {
                val input = EditText(mThis).also { questions.addView(it) }
                question.id to { input.text.toString() }
            } else {
                val group = RadioGroup(mThis).also { questions.addView(it) }
                options.forEach { group.addView(RadioButton(mThis).apply { text = it }) }
                // With no button checked, checkedRadioButtonId is -1, findViewById gives null and
                // the answer becomes an empty string, so an unanswered choice is sent as empty
                // text rather than blocking submit.
                question.id to { group.findViewById<RadioButton>(group.checkedRadioButtonId)?.text?.toString().orEmpty() }
            }
        }
        submit.onClick {
            ProgressBarHelper.show(mThis)
            // Example: questions 5 and 6, with "yes" typed and no choice made, give the answers
            // (5, "yes") and (6, "").
            val request = QuestionnaireRequest(questionnaire.id, answers.map { (id, answer) -> QuestionnaireRequest.Answer(id, answer()) })
            Si.service.saveAnswered(request).enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(R.string.student_questionnaire_sent)
                    finish()
                }

                // The screen stays open with its views intact, so the same answers can be sent
                // again.
                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                }
            })
        }
    }

    companion object {
        fun start(id: Long) {
            ActivityUtils.startActivity(Bundle().apply { putLong("id", id) }, QuestionnaireActivity::class.java)
        }
    }
}
