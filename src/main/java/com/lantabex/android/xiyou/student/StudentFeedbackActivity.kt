/*
 * Lets a student write feedback, pick one feedback type from a three-column grid filled from the
 * server, and confirm through the action-bar text button. A text watcher enables that button only
 * while the trimmed text is non-empty. The adapter keeps the chosen type as a list position.
 * getWay sorts a contact string into one of four codes.
 */
package com.lantabex.android.xiyou.student

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Feedback
import com.jalsatix.android.bindTextView
import com.jalsatix.android.isTrimEmpty
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.setOnSingleItemClickListener
import kotlinx.android.synthetic.main.activity_student_feedback.*

class StudentFeedbackActivity : BaseActivity() {
    // Created with the activity, so the click handler and the selection exist before the server
    // data arrives.
    val adapter = FeedbackAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_feedback)
        StudentActionBarHelper.init(mThis, "反馈", "确定", FeedbackConfirmListener(this), false)

        content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text such as "   " counts as empty and keeps the confirm button
                // disabled.
                if (s.toString().isTrimEmpty()) {
                    StudentActionBarHelper.disableTxtBtn(mThis)
                } else {
                    StudentActionBarHelper.enableTxtBtn(mThis)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The spinner is dismissed only in onResponse; on failure the activity finishes instead.
        ProgressBarHelper.show(mThis)
        recyclerView.layoutManager = GridLayoutManager(mThis, 3)
        adapter.bindToRecyclerView(recyclerView)
        Si.service.feedbackInfo().enqueue(object : ResultCallback<Feedback>() {
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                finish()
            }

            override fun onResponse(result: Result<Feedback>) {
                // If data or feedbackType is missing, null is passed to setNewData instead of a
                // list.
                adapter.setNewData(result.data?.feedbackType?.asList())
                ProgressBarHelper.dismiss(mThis)
            }
        })
        // LengthFilter cuts typed or pasted text at 100 characters.
        content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))

    }

    class FeedbackAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_feedback_item) {
        /**
         * Starts at 0, so the first type is selected until the user taps another one.
         */
        var checkPosition = 0

        init {
            setOnSingleItemClickListener { adapter, view, position ->
                checkPosition = position
                // Refreshes the whole list so the previously selected cell redraws unselected too.
                adapter.notifyDataSetChanged()
            }
        }

        override fun convert(helper: BaseViewHolder, item: String) {
            item.bindTextView(helper.itemView.findViewById<TextView>(R.id.title))
            // Selection is recomputed on every bind because recycled holders keep the state of
            // their last item.
            helper.itemView.findViewById<TextView>(R.id.title).isSelected = helper.adapterPosition == checkPosition
        }
    }

    // Contact type: 0 empty or unknown, 1 e-mail, 2 mobile number, 3 numeric account
    fun getWay(contactStr: String?): Int {
        return when {
            StringUtils.isTrimEmpty(contactStr) -> 0
            RegexUtils.isEmail(contactStr) -> 1
            RegexUtils.isMobileExact(contactStr) -> 2
            // Five to fifteen digits with no leading 0: "12345" gives 3, while "01234" falls
            // through to 0.
            RegexUtils.isMatch("^[1-9][0-9]{4,14}$", contactStr) -> 3
            else -> {
                0
            }
        }
    }
}
