/*
 * Shows a paged list of approval requests of one apply type. Each page comes from
 * Si.service.listApprove, using the current task id, the page number, a page size of 48 and the
 * selector index of the hosting ApproveActivity. newInstance stores the type in the arguments, and
 * onCreate reads it back. Tapping an item opens the approval screen for that type, and Approve
 * events posted on EventBus remove the matching row. refresh(task) swaps the task and reloads from
 * the top once the view exists.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.util.setOnSingleItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApproveFragment : Fragment() {

    private var pageUtil: PageHelper<*>? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Stays null until refresh sets it; its id, or null, is sent with every list request.
     */
    private var task: Task? = null
    private var applyType = 0
    private var adapter = ApproveAdapter(R.layout.layout_uncommit_student_item)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments applyType stays 0, which matches none of the click branches below.
        if (arguments != null) applyType = requireArguments().getInt(ARG_STATUS)
        // Registration lasts from onCreate to onDestroy, so events still reach the adapter while
        // the view is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onApproval(approve: Approve) {
        // indexOf depends on how Approve defines equality; an item not in the list gives -1 and
        // nothing is removed.
        val position = adapter.data.indexOf(approve)
        if (position >= 0) adapter.remove(position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout: SmartRefreshLayout = view.findViewById(cn.bymu.internship.android.R.id.refreshLayout)
        recyclerView = view.findViewById(com.luck.picture.lib.R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(context)

        adapter.setOnSingleItemClickListener { adapter1, _, position ->
            val approve = adapter1.getItem(position) as Approve?
            val bundle = Bundle()
            bundle.putSerializable("approve", approve)
            bundle.putInt("applyType", applyType)
            // Both extras go to the started activity; an applyType other than 1, 2 or 3 starts
            // nothing.
            when (applyType) {
                1 -> ActivityUtils.startActivity(bundle, ApproveLeaveActivity::class.java)
                2 -> ActivityUtils.startActivity(bundle, ApproveScoreActivity::class.java)
                3 -> ActivityUtils.startActivity(bundle, ApproveChangeActivity::class.java)
            }
        }

        pageUtil = PageHelper<Approve>(object : PageHelper.OnLoadListener<Approve> {
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Approve>>) {
                // pageUtil is read only when a load runs, after the constructor has assigned it;
                // the 0 and 48 are passed as they stand.
                Si.service.listApprove(
                    task?.id,
                    applyType,
                    0, pageUtil!!.pageNo, 48, index
                ).enqueue(resultCallback)
            }
        }, layout, recyclerView!!, adapter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_teacher_manual_list, container, false)
    }

    fun refresh(task: Task?) {
        this.task = task
        // Before onViewCreated only the task is stored, because pageUtil is still null and a
        // refresh call would fail.
        if (recyclerView != null) {
            recyclerView!!.layoutManager?.scrollToPosition(0)
            pageUtil!!.refresh()
        }
    }

    /**
     * Gives null when the fragment is not hosted by ApproveActivity.
     */
    private val index: Int?
        get() = if (activity is ApproveActivity) {
            (activity as ApproveActivity).taskSelector.index
        } else {
            null
        }

    companion object {
        private const val ARG_STATUS = "applyType"
        /**
         * The status is stored under ARG_STATUS so that onCreate can read it back.
         */
        fun newInstance(status: Int): ApproveFragment {
            val fragment = ApproveFragment()
            val args = Bundle()
            args.putInt(ARG_STATUS, status)
            fragment.arguments = args
            return fragment
        }
    }
}
