/*
 * Pages the teacher's tasks into a list through PageHelper, which calls onLoad with a callback to
 * pass on. A row tap sends that row's task id as the "taskId" extra to TaskDetailActivity, and the
 * action bar button opens NewTaskActivity. onRestart refreshes the list, so a task made or changed
 * on another screen shows on return.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The teacher's tasks, paged, with their period and status; a row opens the task's details, the
 * action bar's button a new task. The list reloads when the screen comes back.
 */
class TaskListActivity : BaseActivity() {
    /**
     * Set in onInitView; onLoad and onRestart use it only after that.
     */
    private lateinit var pageUtil: PageHelper<Task>

    override fun onGetContentView() = R.layout.activity_task_list

    override fun onInitView() {
        TeacherActionBarUtil.init(this, R.string.task_list, object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: android.view.View) = ActivityUtils.startActivity(NewTaskActivity::class.java)
        })
        // The action bar's text button is relabelled after init has set its click action.
        TeacherActionBarUtil.getTextBtn(this).setText(R.string.new_task)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = TaskAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            ActivityUtils.startActivity(Bundle().apply { putLong("taskId", adapter.data[position].id) }, TaskDetailActivity::class.java)
        }
        pageUtil = PageHelper(object : PageHelper.OnLoadListener<Task> {
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Task>>) {
                // The refresh flag is not read here; the page comes from pageUtil.pageNo, and the
                // first argument is always null.
                Si.service.listTasks(null, pageUtil.pageNo).enqueue(resultCallback)
            }
        }, findViewById<SmartRefreshLayout>(R.id.refreshLayout), recyclerView, adapter)
    }

    override fun onRestart() {
        super.onRestart()
        // Runs when the screen comes back from another activity, reloading from the first page
        // through PageHelper.
        pageUtil.refresh()
    }
}
