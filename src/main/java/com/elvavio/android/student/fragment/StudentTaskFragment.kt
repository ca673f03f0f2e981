/*
 * Shows the student's task list with pull-to-refresh, a prompt to fill in school info, and an edit
 * mode that turns on row selection in the adapter. onInitView fetches the personal info, builds
 * the adapter around the fragment's header view and wires the buttons. onInitData then calls load,
 * which shows a loading animation and requests the list. EventBus handlers scroll the list,
 * refresh it, and open a task or check item from a message while marking the message read. When
 * the fragment is hidden or stopped, edit mode is turned off through the same click handler the
 * user triggers.
 */
package com.elvavio.android.student.fragment

import android.view.LayoutInflater
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lantabex.android.xiyou.OpenTask
import com.lantabex.android.xiyou.StudentTaskFragmentRefreshEvent
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.DoubleClickEvent
import com.lantabex.android.xiyou.student.StudentCheckSignInActivity
import com.lantabex.android.xiyou.student.StudentTaskResponse
import com.lantabex.android.xiyou.teacher.User
import com.lantabex.android.xiyou.teacher.removeFromParent
import com.jalsatix.android.isTrimEmpty
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.isNullOrEmpty
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseFragment
import com.elvavio.android.student.activity.StudentSchoolInfoActivity
import com.elvavio.android.student.activity.StudentTaskDetailActivity
import com.elvavio.android.student.adapter.StudentTaskAdapter
import com.elvavio.android.student.event.SchoolInfoFilledEvent
import com.elvavio.android.student.util.onClick

import kotlinx.android.synthetic.main.fragment_student_task.*
import kotlinx.android.synthetic.main.fragment_student_task.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf

import cn.bymu.internship.android.R as AppR

class StudentTaskFragment : BaseFragment() {
    override fun onGetContentView() = R.layout.fragment_student_task

    /**
     * Assigned in onInitView; load and setEditBtns read it, so calling either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: StudentTaskAdapter

    var offset = 0f

    override fun onInitView() {
        super.onInitView()

        // The progress bar is dismissed in both onResponse and onFailure, so it never stays up
        // after the call ends.
        ProgressBarHelper.show(activity)
        Si.service.getPersonalInfo().enqueue(object : ResultCallback<User>() {
            override fun onResponse(result: Result<User>) {
                ProgressBarHelper.dismiss(activity)
                // The prompt is part of the view, so nothing is shown once the view is gone.
                view ?: return
                // Only status 2 reveals the school-info prompt and wires its button; any other
                // status, or null data, leaves the container as the layout defines it.
                result.data?.apply {
                    if (status == 2) {
                        goFillSchoolInfoContainer.visibility = View.VISIBLE
                        goFillSchoolInfoBtn.onClick {
                            ActivityUtils.startActivity(StudentSchoolInfoActivity::class.java)
                        }
                    }
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(activity)
            }

        })

        // setHeaderAndEmpty(true) lets the header show together with the empty view, so the
        // loading animation from load appears under the header rather than replacing it.
        adapter = StudentTaskAdapter(activity).apply {
            bindToRecyclerView(recyclerView)
            setHeaderAndEmpty(true)
            setLoadMoreView(object : LoadMoreView() {
                override fun getLayoutId(): Int = com.chad.library.R.layout.quick_view_load_more

                override fun getLoadingViewId(): Int = com.chad.library.R.id.load_more_loading_view

                override fun getLoadFailViewId(): Int = com.chad.library.R.id.load_more_load_fail_view

                override fun getLoadEndViewId(): Int = com.chad.library.R.id.load_more_load_end_view
            })
            // A pull on refreshLayout reloads the whole list through load, the same path
            // onInitData uses.
            refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    load()
                }

            })
        }

        // Shared by both "move to the home page" buttons
        val onClickListener: (View) -> Unit = {
            MoveToTopClickListener(this).onClick(it)
        }
        fake_top.onClick { onClickListener(it) }
        top.onClick { onClickListener(it) }

        // The header is detached from the fragment layout first, because Android throws
        // IllegalStateException when a view that already has a parent is added elsewhere.
        adapter.addHeaderView(header.removeFromParent())

        // edit.isSelected is the only record of edit mode; onHiddenChanged and onStop read it and
        // call performClick to leave the mode through this same handler.
        edit.onClick {
            edit.isSelected = !edit.isSelected
            if (edit.isSelected) {
                adapter.headerLayout.fake_edit.text = "取消"
                // Which "move to the home page" button to show depends on whether edit has text. With no
                // text, the header's fake_top is used instead of top.
                if (!edit.text.isEmpty()) {
                    edit.text = "取消"
                    top.visibility = View.VISIBLE
                } else {
                    fake_top.visibility = View.VISIBLE
                }
                adapter.isSelectMode = true
            } else {
                adapter.headerLayout.fake_edit.text = "编辑"
                if (!edit.text.isEmpty()) {
                    edit.text = "编辑"
                    top.visibility = View.GONE
                } else {
                    fake_top.visibility = View.GONE
                }
                adapter.isSelectMode = false
            }
            // Every row is rebound so each one picks up the new isSelectMode.
            adapter.notifyDataSetChanged()
        }

        // Posted so it runs after the first layout pass. canScrollVertically(-1) is true only when
        // the list is scrolled away from its top, and then both top buttons are shown. The check
        // runs once, not on every later scroll.
        recyclerView.post(object : Runnable {
            override fun run() {
                recyclerView.let {
                    if (it.canScrollVertically(-1)) {
                        if (top.visibility != View.VISIBLE) top.visibility = View.VISIBLE
                        if (fake_top.visibility != View.VISIBLE) fake_top.visibility = View.VISIBLE
                    } else {
                        if (top.visibility != View.GONE) top.visibility = View.GONE
                        if (fake_top.visibility != View.GONE) fake_top.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onInitData() {
        load()
    }

    private fun load() {
        // Posted for the same reason as the check above, so the empty view is set after layout.
        // Inflating with attachToRoot false gives the view its layout params without adding it to
        // recyclerView.
        recyclerView.post {
            val emptyView = LayoutInflater.from(recyclerView.context).inflate(R.layout.layout_loading_student, recyclerView, false)
            emptyView.findViewById<LottieAnimationView>(AppR.id.animation_view).playAnimation()
            adapter.setEmptyView(emptyView)
        }
        // Each load hands LoadCallback a fresh empty list together with this fragment.
        Si.service.taskListForApp().enqueue(LoadCallback(this, arrayListOf()))
    }

    /**
     * With data, the control buttons and fake_edit are shown. With a null or empty list they are
     * hidden, and fake_top is hidden too.
     */
    internal fun setEditBtns() {
        if (!adapter.data.isNullOrEmpty()) {
            control_btns.visibility = View.VISIBLE
            fake_edit.visibility = View.VISIBLE
        } else {
            control_btns.visibility = View.GONE
            fake_edit.visibility = View.GONE
            fake_top.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoubleClick(event: DoubleClickEvent) {
        // The tasks tab (index 2) tapped again scrolls this list to the top.
        if (event.index == 2) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Because the event is sticky, one posted before this fragment registers is still delivered.
     * It is not removed here, unlike in onOpenTask. The isRefreshing check keeps a refresh already
     * running from being started again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefresh(event: StudentTaskFragmentRefreshEvent) {
        if (!refreshLayout.isRefreshing) {
            refreshLayout.autoRefresh()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onOpenTask(event: OpenTask) {
        // The sticky event is removed at once, so the same message is not opened a second time
        // when the fragment registers again.
        EventBus.getDefault().removeStickyEvent(event)
        ProgressBarHelper.show(activity)

        val item = event.message
        // A message with a blank contentType only needs marking as read, so it returns before any
        // task lookup.
        if (item.contentType.isTrimEmpty()) {
            Si.service.read(item.id, item.sender)
                    .enqueue(object : ResultCallback<Any>() {
                        override fun onResponse(result: Result<Any>) {
                            ProgressBarHelper.dismiss(activity)
                            item.readStatus = 1
                        }

                        override fun onFailure(code: Int, msg: String) {
                            ToastUtils.showShort(msg)
                            ProgressBarHelper.dismiss(activity)
                        }
                    })
            return
        }

        // The id is the text after the first colon, so "task:42" gives 42. With no colon, indexOf
        // returns -1 and the whole string is parsed. A failed parse leaves -1.
        var taskId = -1L
        try {
            taskId = item.contentType?.subSequence(item.contentType!!.indexOf(":") + 1, item.contentType!!.length).toString().toLong()
        } catch (e: Exception) {
        }
        when {
            // "task" is tested before "check", so a contentType containing both takes the task
            // path.
            item.contentType?.contains("task") == true -> Si.service.listStudentTasks(1, 1, taskId).enqueue(object : ResultCallback<List<StudentTaskResponse.TaskDetail>>() {
                override fun onResponse(result: Result<List<StudentTaskResponse.TaskDetail>>) {
                    ProgressBarHelper.dismiss(activity)
                    // This more specific case must come before the general empty check, or its
                    // message would never be shown.
                    if (result.data?.size == 0 && item.title?.contains("查岗") == true) {
                        ToastUtils.showShort("该查岗任务已结束")
                        return
                    }
                    if (result.data?.isEmpty() == true) {
                        ToastUtils.showShort("该任务已不存在")
                        return
                    }
                    // Only the first returned task's status is passed on, since the query asks for
                    // a single item.
                    val taskStatus = result.data?.get(0)?.status
                    StudentTaskDetailActivity.start(taskId, status = taskStatus)
                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                    ProgressBarHelper.dismiss(activity)
                }
            })
            // The check sign-in screen receives the parsed id under the key "id", which is -1 when
            // parsing failed.
            item.contentType?.contains("check") == true -> ActivityUtils.startActivity(bundleOf("id" to taskId), StudentCheckSignInActivity::class.java)
            else -> {
                // do nothing
            }
        }
        // Every non-blank contentType reaches this call, including ones matching neither branch.
        // It runs alongside the task lookup, and readStatus is updated locally only on success.
        Si.service.read(item.id, item.sender).enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                item.readStatus = 1
                ProgressBarHelper.dismiss(activity)
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(activity)
            }
        })
    }

    /**
     * Leaving edit mode when the fragment is hidden keeps the header label, top buttons and
     * adapter mode consistent with each other.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden && edit.isSelected) {
            edit.performClick()
        }
    }

    override fun onStop() {
        super.onStop()
        if (edit.isSelected) {
            edit.performClick()
        }
    }

    /**
     * After the school info is saved, the prompt is hidden and the list reloads, unless a refresh
     * is already running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSchoolInfoFilledEvent(event: SchoolInfoFilledEvent) {
        goFillSchoolInfoContainer.visibility = View.GONE

        if (!refreshLayout.isRefreshing) {
            refreshLayout.autoRefresh()
        }
    }
}
