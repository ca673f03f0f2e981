/*
 * Shows a paged list of sign-in approvals, asking listSignInApproval for 48 rows per page with the
 * current task id and the activity's selector index. A pull-to-refresh restarts from page 1 and
 * replaces the rows, while the adapter's load-more footer appends later pages. getPageNo,
 * loadFailure and reset share three counters, so a failed request puts the page count back. Rows
 * leave the list when an Approve is posted on the EventBus, and tapping one opens
 * ApproveSignInActivity with it.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bymu.internship.android.R
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jalsatix.android.Si
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApproveSignInFragment : Fragment() {

    /**
     * Page number from before the latest getPageNo call; loadFailure copies it back into
     * newPageNo.
     */
    private var oldPageNo: Int = 0
    /**
     * Last page requested; 0 means nothing has been requested since the last reset, so the next
     * request asks for page 1.
     */
    private var newPageNo: Int = 0
    // The pages shown when a refresh starts: a failed refresh keeps their rows and this count
    private var shownPageNo: Int = 0
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: BaseAdapter<Approve, BaseViewHolder>? = null
    private var task: Task? = null

    // Keeps the previous page number so loadFailure can roll back.
    fun getPageNo(): Int {
        // Example: after pages 1 and 2 have loaded, old is 1 and new is 2; the next call makes
        // them 2 and 3, and a failed page 3 sets new back to 2.
        oldPageNo = newPageNo
        newPageNo += 1
        return newPageNo
    }

    private val index: Int?
        get() {
            // Null when the fragment has no activity or sits in another activity, and then the
            // request carries no index.
            val activity = activity
            return if (activity is ApproveActivity) {
                activity.taskSelector.index
            } else {
                null
            }
        }

    /**
     * Called from the load-more failure callback: restores the page saved by getPageNo, so a
     * retry asks for the same page again instead of skipping it.
     */
    fun loadFailure() {
        newPageNo = oldPageNo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApproval(approve: Approve) {
        // Removes the row for an approval posted on the event bus, if this list holds it; relies on
        // Approve equality to find it in the adapter data.
        adapter!!.data!!.indexOf(approve).takeIf { it >= 0 }?.let { adapter!!.remove(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(com.luck.picture.lib.R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        adapter = ApproveSingInAdapter(com.lantabex.android.xiyou.R.layout.layout_uncommit_student_item)
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { a, _, p ->
            ActivityUtils.startActivity(Bundle().apply { putSerializable("approve", a.getItem(p) as Approve) }, ApproveSignInActivity::class.java)
        }
        adapter!!.bindToRecyclerView(recyclerView)

        // Refresh runs reset before onLoad so that getPageNo yields page 1; the layout's own
        // load-more is off because the adapter footer drives paging.
        refreshLayout!!.setOnRefreshListener { _ ->
            reset()
            onLoad(refreshResultCallback)
        }
                .setEnableLoadmore(false)
                .setDisableContentWhenRefresh(false)

        adapter!!.setEnableLoadMore(true)
        adapter!!.setOnLoadMoreListener({ onLoad(loadMoreResultCallback) }, recyclerView)
        adapter!!.disableLoadMoreIfNotFullPage()
        adapter!!.setEmptyView(com.lantabex.android.xiyou.R.layout.layout_empty_student)
        adapter!!.setHeaderAndEmpty(true)
        // Posted so the first load starts after the list is laid out; it uses the refresh
        // callback, so it replaces the rows.
        recyclerView!!.post { onLoad(refreshResultCallback) }
    }

    private fun onLoad(callback: ResultCallback<AppSignInList>) {
        // Each call moves the page counter forward before the result is known; the failure
        // callbacks roll it back.
        Si.service.listSignInApproval(task?.id, 0, getPageNo(), 48, index).enqueue(callback)
    }

    fun reset() {
        // Example: with three pages shown, shownPageNo becomes 3 and the next request asks for
        // page 1.
        shownPageNo = newPageNo
        newPageNo = 0
        oldPageNo = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.lantabex.android.xiyou.R.layout.fragment_teacher_manual_list, container, false)
    }

    fun refresh(task: Task?) {
        this.task = task
        // Before onViewCreated there is no list, so only the task is stored and the first load
        // uses it.
        if (recyclerView != null) {
            recyclerView!!.layoutManager?.scrollToPosition(0)
            refreshLayout!!.autoRefresh()
        }
    }

    private val refreshResultCallback: ResultCallback<AppSignInList> = object : ResultCallback<AppSignInList>() {
        override fun onResponse(result: Result<AppSignInList>) {
            adapter!!.setNewData(result.data!!.dataList)

            refreshLayout!!.finishRefresh()
            refreshLayout!!.setLoadmoreFinished(false)

            // When totalRows equals the row count, the footer shows its end state and no load-more
            // follows.
            if (result.totalRows == adapter!!.data!!.size) {
                adapter!!.loadMoreEnd()
            }
        }

        override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
            refreshLayout!!.finishRefresh(false)
            // The rows shown stay, so the counter goes back to their pages.
            newPageNo = shownPageNo
        }
    }

    private val loadMoreResultCallback: ResultCallback<AppSignInList> = object : ResultCallback<AppSignInList>() {
        override fun onResponse(result: Result<AppSignInList>) {
            // A missing list ends paging, so the footer does not stay in its loading state.
            if (result.data!!.dataList == null) {
                adapter!!.loadMoreEnd()
                return
            }

            adapter!!.addData(result.data!!.dataList!!)
            if (result.totalRows == adapter!!.data!!.size) {
                adapter!!.loadMoreEnd()
            } else {
                adapter!!.loadMoreComplete()
            }
        }

        override fun onFailure(code: Int, msg: String) {
            adapter!!.loadMoreFail()
            loadFailure()
        }
    }
}
