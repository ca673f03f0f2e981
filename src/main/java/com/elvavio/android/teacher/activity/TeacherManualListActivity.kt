/*
 * Lists one type of students' manuals, one page at a time. start passes the type's key and name as
 * extras, and onInitView uses the name as the title. PageHelper calls onLoad for each page, and
 * onLoad requests that page number, sorted by commit_time descending and filtered by the key.
 * Tapping a row opens SelectionDetailActivity with the Essay as a serializable extra.
 */
package com.elvavio.android.teacher.activity

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.elvavio.android.teacher.adapter.TeacherSelectionListAdapter
import com.elvavio.android.teacher.model.PracticeManualType
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Essay
import com.lantabex.android.xiyou.teacher.SelectionDetailActivity
import kotlinx.android.synthetic.main.activity_teacher_manual_list.*
import org.jetbrains.anko.bundleOf

/** The students' manuals of one type, newest first, paged; a row opens the manual. */
class TeacherManualListActivity : BaseActivity() {
    companion object {
        fun start(type: PracticeManualType) {
            // The extras "key" and "name" are read back in onInitView and onLoad, so renaming one
            // side breaks the other.
            ActivityUtils.startActivity(bundleOf("key" to type.key, "name" to type.name), TeacherManualListActivity::class.java)
        }
    }

    /**
     * onLoad reads pageHelper.pageNo, so this must be assigned before the first load runs.
     */
    private lateinit var pageHelper: PageHelper<Essay>

    override fun onGetContentView() = R.layout.activity_teacher_manual_list

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.manual)
        TeacherActionBarUtil.getTitle(this).text = intent.getStringExtra("name")
        val adapter = TeacherSelectionListAdapter()
        adapter.setOnSingleItemClickListener { _, _, position ->
            ActivityUtils.startActivity(Bundle().apply { putSerializable("selection", adapter.getItem(position)) }, SelectionDetailActivity::class.java)
        }
        pageHelper = PageHelper(object : PageHelper.OnLoadListener<Essay> {
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Essay>>) {
                // The page number comes from pageHelper, so PageHelper's counter drives both
                // refresh and load-more, while the other arguments stay fixed.
                Si.service.getTeacherManualList(null, 0, pageHelper.pageNo, PageHelper.pageSize, "commit_time", "desc", null, intent.getStringExtra("key"))
                    .enqueue(resultCallback)
            }
        }, refreshLayout, recyclerView, adapter)
    }
}
