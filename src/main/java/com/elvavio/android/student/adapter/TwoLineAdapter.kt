package com.elvavio.android.student.adapter

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.lantabex.android.xiyou.R
import retrofit2.Call

/** Rows of a plain list: a title and a line below it, taken from each item by [lines]. */
class TwoLineAdapter<T>(private val lines: (T) -> Pair<String?, String?>) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.layout_student_two_line_item) {

    override fun convert(helper: BaseViewHolder, item: T) {
        val (title, desc) = lines(item)
        // The second line is hidden when desc is null.
        helper.setText(R.id.title, title).setText(R.id.desc, desc).setGone(R.id.desc, desc != null)
    }

    /** Shows the rows that [call] answers (through [rows]), with the spinner over [activity] meanwhile. */
    fun <R> load(activity: Activity, call: Call<Result<R>>, rows: (R?) -> List<T>?) {
        // The spinner is dismissed on both answers.
        ProgressBarHelper.show(activity)
        call.enqueue(object : ResultCallback<R>() {
            override fun onResponse(result: Result<R>) {
                ProgressBarHelper.dismiss(activity)
                // rows may turn null data into null, which leaves the list empty.
                setNewData(rows(result.data))
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(activity)
                ToastUtils.showShort(msg)
            }
        })
    }
}
