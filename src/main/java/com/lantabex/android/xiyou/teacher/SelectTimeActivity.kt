/*
 * Lets the user edit the time ranges of a TaskGroupInfo passed in the intent, one row per range
 * with a start and a finish field. onCreate reads the info, makes sure its range list has at least
 * one row, and gives that same list to the adapter, so changes made to the rows appear in the info
 * that is later posted. When the action-bar button is pressed, every row must hold two non-blank
 * strings. If they do, the info is posted on the default EventBus and the activity closes;
 * otherwise a toast is shown.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

import org.greenrobot.eventbus.EventBus

class SelectTimeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_time)
        // If the extra is missing or is not a TaskGroupInfo, the cast throws and the activity
        // finishes before setting up any views.
        val info = try {
            intent.getSerializableExtra("TaskGroupInfo") as TaskGroupInfo
        } catch (e: Exception) {
            finish()
            return
        }

        TeacherActionBarUtil.init(this, R.string.select_practice_time, object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: View) {
                // The check runs at click time, so it sees rows added or filled in after onCreate.
                if (checkRanges(info.taskTimeRanges!!))
                {
                    EventBus.getDefault().post(info)
                    finish()
                }
                else
                ToastUtils.showShort("请完成所有的时间设置!")
            }
        })

        val recyclerView = findViewById<RecyclerView>(com.luck.picture.lib.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // An empty list gets one blank row so the screen opens with one pair to fill in; that row
        // fails checkRanges until both fields are set.
        if (info.taskTimeRanges!!.size ==0)
        {
            info.taskTimeRanges!!.add(ArrayList<String>())
        }
       val adapter = SelectTimeAdapter(
           R.layout.layout_select_time_item,
           info.taskTimeRanges!!
       )
        adapter.bindToRecyclerView(recyclerView)
        // removeView runs first because a view can have only one parent; the adapter then shows
        // the footer below the last row.
        val footer = findViewById<View>(R.id.footer_add_group)
        footer.setOnClickListener(AddGroupClickListener(adapter))
        (footer.parent as ViewGroup).removeView(footer)
        adapter.addFooterView(footer)

    }

    /**
     * Returns false at the first row with fewer than two entries, or whose first or second entry
     * is blank or whitespace. For example, [["08:00","10:00"],["12:00"]] fails on the second row.
     * An empty list passes, and entries after index 1 are ignored.
     */
    private fun checkRanges(taskTimeRanges: ArrayList<ArrayList<String>>): Boolean {
     taskTimeRanges.forEach {

          if (it.size <2)
          return false
          else if (StringUtils.isTrimEmpty(it[0]) || StringUtils.isTrimEmpty(it[1]))
          return false
      }
        return true
    }

    inner class SelectTimeAdapter(layoutResId: Int, data: ArrayList<ArrayList<String>>) :
        BaseQuickAdapter<ArrayList<String>, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: ArrayList<String>) {
            val dateTime = arrayOfNulls<String>(2)
            val startTime = helper.getView<TextView>(cn.bymu.internship.android.R.id.startTime)
            val finishTime = helper.getView<TextView>(cn.bymu.internship.android.R.id.finishTime)
            val deleteTv = helper.getView<View>(cn.bymu.internship.android.R.id.delete)
            deleteTv.setOnClickListener(DeleteClickListener(this@SelectTimeAdapter, item))
            // The size checks cover rows with fewer than two entries, such as the blank row added
            // in onCreate; only non-blank entries are written to the views.
            if (item.size > 0 && !StringUtils.isTrimEmpty(item[0])) {
                helper.setText(cn.bymu.internship.android.R.id.startTime, item[0])
                dateTime[0] = item[0]
            }
            if (item.size > 1 && !StringUtils.isTrimEmpty(item[1])) {
                helper.setText(cn.bymu.internship.android.R.id.finishTime, item[1])
                dateTime[1] = item[1]
            }

            // Each listener gets the row list itself, which is the same object held in
            // info.taskTimeRanges.
            startTime.setOnClickListener(
                StartTimeClickListener(
                    startTime,
                    item
                )
            )
            finishTime.setOnClickListener(
                FinishTimeClickListener(
                    finishTime,
                    item
                )
            )
        }
    }
}
