/*
 * Shows the server's summary counts for a date range held as the text of two views. onInitView
 * sets the start view to the first day of the current month and the finish view to today, then
 * onInitData loads. Each later date pick rewrites one view and loads again. The view texts are the
 * only range state: load sends them, and pick parses them back, so both must stay in the
 * "yyyy-MM-dd" form that format writes.
 */
package com.lantabex.android.xiyou.teacher

import android.app.DatePickerDialog
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_statistics.*

/** The teacher's statistics: a date range (this month so far at first; tap a date to change it) and its summary. */
class StatisticsActivity : BaseActivity() {
    // Each row shows an item's name and its count, with 0 when the count is null.
    private val adapter = object : BaseQuickAdapter<SummaryForApp, BaseViewHolder>(R.layout.layout_summary_item) {
        override fun convert(helper: BaseViewHolder, item: SummaryForApp) {
            helper.setText(R.id.name, item.name).setText(R.id.count, (item.count ?: 0).toString())
        }
    }

    override fun onGetContentView() = R.layout.activity_statistics

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.statistics)
        recyclerView.layoutManager = LinearLayoutManager(mThis)
        adapter.bindToRecyclerView(recyclerView)
        val today = Calendar.getInstance()
        // Day 1 of the current year and month, with the month passed 0-based as Calendar gives it.
        startTime.text = format(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1)
        finishTime.text = format(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        listOf(startTime, finishTime).forEach { view -> view.onClick { pick(view) } }
    }

    override fun onInitData() = load()

    // The month comes in 0-based, as Calendar and DatePickerDialog use it, and is printed plus
    // one: month 2 and day 7 print as "03-07" after the year.
    private fun format(year: Int, month: Int, day: Int) = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, day)

    /** Lets the teacher change one end of the range, then loads the summary again. */
    private fun pick(view: TextView) {
        // Splits the view's own "yyyy-MM-dd" text back into numbers; the month is turned back to
        // 0-based below for the dialog.
        val (year, month, day) = view.text.split("-").map { it.toInt() }
        DatePickerDialog(mThis, { _, y, m, d ->
            view.text = format(y, m, d)
            // Reloads at once with both current texts after one end changes.
            load()
        }, year, month - 1, day).show()
    }

    private fun load() {
        ProgressBarHelper.show(mThis)
        // Both ends go as the displayed text; the progress bar is dismissed on success and on
        // failure.
        Si.service.summaryForApp(startTime.text.toString(), finishTime.text.toString()).enqueue(object : ResultCallback<List<SummaryForApp>>() {
            override fun onResponse(result: Result<List<SummaryForApp>>) {
                ProgressBarHelper.dismiss(mThis)
                // Replaces the whole list with the response data.
                adapter.setNewData(result.data)
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }
}
