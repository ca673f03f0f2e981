/*
 * Feedback form screen. It wires the question-type picker, a question box limited to 100
 * characters and a contact field to the action bar's submit handler, then fetches the feedback
 * options. A progress bar is shown until that request returns or fails, and types fills with the
 * returned feedbackType entries only on success. getWay sorts a contact string into a numeric
 * kind.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

import java.util.Arrays

class FeedBackActivity : BaseActivity() {
    /**
     * Empty until the feedbackInfo response arrives; on failure it stays empty.
     */
    val types = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        val questionType = findViewById<TextView>(R.id.question_type)
        questionType.setOnClickListener(QuestionTypeClickListener(this,questionType))
        val question = findViewById<EditText>(R.id.question)
        question.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        val contact = findViewById<EditText>(R.id.contact)
        TeacherActionBarUtil.init(this, R.string.feed_back,SubmitClickListener(this,questionType,question,contact))
        ProgressBarHelper.show(this)
        Si.service.feedbackInfo().enqueue(object :ResultCallback<Feedback>(){
            override fun onResponse(result: Result<Feedback>) {
                ProgressBarHelper.dismiss(this@FeedBackActivity)
                // Spreads the returned array into types, adding to any entries already there.
                types.addAll(Arrays.asList(*result.data!!.feedbackType!!))
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(this@FeedBackActivity)
            }
        })
    }
    /**
     * Returns 0 for blank or unrecognised input, 1 for an email, 2 for a string that passes
     * isMobileExact and 3 for 5 to 15 digits with no leading zero. The mobile check runs first, so
     * an exact mobile number gets 2 even though it would also match the digit pattern. For
     * example, "12345" gives 3 and "01234" gives 0.
     */
    fun getWay(contactStr : String?) : Int{
        if (StringUtils.isTrimEmpty(contactStr))
            return 0
        return if (RegexUtils.isEmail(contactStr)){
            1
        }else{
            if (RegexUtils.isMobileExact(contactStr)){
                2
            }else{
                if (RegexUtils.isMatch("^[1-9][0-9]{4,14}\$",contactStr)){
                    3
                }else{
                    0
                }
            }
        }
    }
}
