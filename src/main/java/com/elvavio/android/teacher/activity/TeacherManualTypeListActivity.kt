/*
 * Shows the manual types in a list fetched once when the screen's data is initialized. A progress
 * bar covers the request and is dismissed on both response and failure, and a failure's message is
 * toasted. Each row shows the type's name, and tapping a row starts TeacherManualListActivity for
 * that type.
 */
package com.elvavio.android.teacher.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.elvavio.android.teacher.model.PracticeManualType
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_teacher_manual_type_list.*

/** The types of internship manuals (opened from the home shortcuts); a type opens its manuals. */
class TeacherManualTypeListActivity : BaseActivity() {
    // The adapter is created with the activity and bound to the list in onInitView, before any
    // data arrives.
    private val adapter = object : BaseQuickAdapter<PracticeManualType, BaseViewHolder>(R.layout.layout_manual_type_item) {
        override fun convert(helper: BaseViewHolder, item: PracticeManualType) {
            helper.setText(R.id.name, item.name)
        }
    }

    override fun onGetContentView() = R.layout.activity_teacher_manual_type_list

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.manual)
        recyclerView.layoutManager = LinearLayoutManager(mThis)
        adapter.bindToRecyclerView(recyclerView)
        // The !! assumes the tapped position has an item.
        adapter.setOnSingleItemClickListener { _, _, position -> TeacherManualListActivity.start(adapter.getItem(position)!!) }
    }

    override fun onInitData() {
        ProgressBarHelper.show(mThis)
        Si.service.getManualTypeList().enqueue(object : ResultCallback<List<PracticeManualType>>() {
            override fun onResponse(result: Result<List<PracticeManualType>>) {
                ProgressBarHelper.dismiss(mThis)
                // The response's data is handed to setNewData as is, even when it is null.
                adapter.setNewData(result.data)
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }

    companion object {
        /**
         * This start passes no extras, since the type list reads none.
         */
        fun start() = ActivityUtils.startActivity(TeacherManualTypeListActivity::class.java)
    }
}
