/*
 * Lets the user edit a list of date ranges for one task group and hands the group back to the
 * caller. The group arrives as a Serializable extra. Its range list is seeded with one blank range
 * if it is empty, and it is the same list the adapter shows. Rows added by the footer, removed by
 * a delete button or changed through the date picker therefore edit that list directly. Saving
 * checks the ranges, stores them as JSON in taskTimeRange and returns the group under the same
 * extra key with RESULT_OK.
 */
package com.lantabex.android.xiyou.student

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.lantabex.android.xiyou.R
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick

class StudentSelectTimeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_time)
        val info: StudentTaskResponse.TaskGroup
        try {
            // If the extra is missing or holds another type, the cast throws and the screen closes
            // without setting a result.
            info = intent.getSerializableExtra("TaskGroupInfo") as StudentTaskResponse.TaskGroup
        } catch (e: Exception) {
            finish()
            return
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        if (info.taskTimeRanges == null || info.taskTimeRanges!!.size == 0) {
            // The list is seeded with one blank range so the user always starts with a row to fill
            // in.
            info.taskTimeRanges = arrayListOf(StudentTaskResponse.TimeRange())
        }
        val adapter = SelectTimeAdapter(R.layout.layout_student_select_time_item, info.taskTimeRanges!!)
        adapter.bindToRecyclerView(recyclerView)
        StudentActionBarHelper.init(this, "实习时间", "保存", View.OnClickListener {
            if (checkRanges(adapter.data)) {
                // The list is serialized with Gson into taskTimeRange, while taskTimeRanges keeps
                // the list itself.
                info.taskTimeRange = Gson().toJson(adapter.data)
                setResult(Activity.RESULT_OK, intent.putExtra("TaskGroupInfo", info))
                finish()
            } else {
                ToastUtils.showShort("请完成所有的时间设置!")
            }
        })
        val footerView = findViewById<View>(R.id.footer_add_group)
        footerView.onClick {
            adapter.data.add(StudentTaskResponse.TimeRange())
            adapter.notifyDataSetChanged()
        }
        (footerView.parent as ViewGroup).removeView(footerView)
        adapter.addFooterView(footerView)
    }

    inner class SelectTimeAdapter(layoutResId: Int, val data: ArrayList<StudentTaskResponse.TimeRange>) : BaseQuickAdapter<StudentTaskResponse.TimeRange, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: StudentTaskResponse.TimeRange) {
            // Holds this binding's chosen dates, which preselect the picker. Each pick is also
            // written into item, so it survives rebinding.
            val chosenDates = arrayOfNulls<String>(2)
            val startTimeView = helper.getView<TextView>(R.id.startTime)
            // Placeholders are set first because row views are reused, and a range without dates
            // must not show another row's values.
            startTimeView.text = "起始时间"
            val endTimeView = helper.getView<TextView>(R.id.finishTime)
            endTimeView.text = "结束时间"
            val deleteView = helper.getView<View>(R.id.delete)
            deleteView.onClick {
                // adapterPosition gives the row's current index in data. Every row can be deleted,
                // and checkRanges then rejects the empty list.
                data.removeAt(helper.adapterPosition)
                notifyDataSetChanged()
            }
            if (item.size > 0 && !StringUtils.isTrimEmpty(item[0])) {
                helper.setText(R.id.startTime, item[0])
                chosenDates[0] = item[0]
            }
            if (item.size > 1 && !StringUtils.isTrimEmpty(item[1])) {
                helper.setText(R.id.finishTime, item[1])
                chosenDates[1] = item[1]
            }
            helper.itemView.findViewById<LinearLayout>(R.id.start_time_container).onClick {
                DatePickerHelper.pickDate(this@StudentSelectTimeActivity, chosenDates.getOrNull(0), object : DatePickCallback {
                    override fun onPick(dateString: String) {
                        startTimeView.text = dateString
                        chosenDates[0] = dateString
                        item[0] = dateString
                    }
                })
            }
            helper.itemView.findViewById<LinearLayout>(R.id.end_time_container).onClick {
                DatePickerHelper.pickDate(this@StudentSelectTimeActivity, chosenDates.getOrNull(1), object : DatePickCallback {
                    override fun onPick(dateString: String) {
                        endTimeView.text = dateString
                        chosenDates[1] = dateString
                        item[1] = dateString
                    }
                })
            }
        }
    }

    private fun checkRanges(ranges: ArrayList<StudentTaskResponse.TimeRange>?): Boolean {
        // An empty list fails. Each range needs at least one element and a non-blank startTime and
        // endTime.
        if (ranges?.isEmpty() == true) return false
        ranges?.forEach {
            if (it.size < 1) {
                return false
            }
            if (StringUtils.isTrimEmpty(it.startTime) || StringUtils.isTrimEmpty(it.endTime)) {
                return false
            }
        }
        return true
    }

}
