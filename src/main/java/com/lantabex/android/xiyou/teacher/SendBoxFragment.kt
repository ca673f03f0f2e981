/*
 * Shows the teacher's sent mail in a paged, pull-to-refresh list and puts newly announced mail at
 * its top. onCreate registers the fragment on the default EventBus and onDestroy unregisters it,
 * so onNewSendBox can be called at any point between them, including before onViewCreated has
 * built the adapter. onViewCreated connects the RecyclerView, MailAdapter and SmartRefreshLayout
 * through a PageHelper, whose load listener asks Si.service.listSendbox for a page and hands the
 * result callback straight to the request. MailAdapter then turns each Mail into a row.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.model.ResultCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SendBoxFragment : Fragment() {
    private var pageUtil: PageHelper<Mail>? = null
    private var adapter: MailAdapter? = null
    private var recyclerView: RecyclerView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This inflates the inbox layout, so that layout must contain the recyclerView and
        // refreshLayout ids that onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        val refreshLayout: SmartRefreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        adapter = MailAdapter(R.layout.layout_message_item)
        adapter!!.setOnItemClickListener(SendBoxItemClickListener())
        pageUtil = PageHelper<Mail>(
            // 请求数据的接口
            object : PageHelper.OnLoadListener<Mail> {
                // 每次下拉刷新和上拉刷新调用
                override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Mail>>) {
                    // pageNo is read from the helper each time a load runs, not when the listener
                    // is created, so every request uses the page the helper is on at that moment.
                    Si.service.listSendbox(pageUtil!!.pageNo, 48).enqueue(resultCallback)
                }
            }, refreshLayout, recyclerView!!, adapter!!
        )
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewSendBox(event: SendBox) {
        // Registration happens in onCreate, before any view exists, so an event can arrive while
        // adapter is still null; such an event is dropped.
        if (adapter != null) {
            // Inserting at index 0 puts the newest sent mail first, and the scroll that follows
            // brings it into view.
            adapter!!.addData(0, event.mail)
            if (recyclerView!!.layoutManager != null) {
                recyclerView!!.layoutManager!!.scrollToPosition(0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    inner class MailAdapter(layoutResId: Int) :
        BaseQuickAdapter<Mail, BaseViewHolder>(layoutResId) {
        override fun convert(
            helper: BaseViewHolder,
            item: Mail
        ) {
            helper.setText(R.id.title, item.title)
                .setText(R.id.name, getReceivers(item.receivers))
                .setText(R.id.content, item.content)
                .setText(R.id.time, TimeUtil.getTimeString(item.createTime!!))
            // In this adapter library, setGone(id, true) shows the view and false hides it, so the
            // attachment marker appears only when resPath has non-whitespace text.
            if (StringUtils.isTrimEmpty(item.resPath)) {
                helper.setGone(R.id.attach, false)
            } else {
                helper.setGone(R.id.attach, true)
            }
        }

        /**
         * Joins receiver real names with commas and no trailing comma, for example A, B, C gives
         * "A,B,C". A null list and an empty list both give "".
         */
        private fun getReceivers(receivers: ArrayList<Mail.Receiver>?): String {
            if (receivers == null) {
                return ""
            }
            val builder = StringBuilder()
            for (i in 0 until receivers.size) {
                builder.append(receivers[i].realName)
                if (i != receivers.size - 1) {
                    builder.append(",")
                }
            }
            return builder.toString()
        }
    }

}
