/*
 * Shows a paged list of inbox mails and opens one when it is tapped. onViewCreated builds the
 * RecyclerView and an InboxAdapter, then hands both, with the refresh layout, to a PageHelper. The
 * helper's listener requests each page through listInbox and passes the answer back through the
 * given ResultCallback. InboxAdapter binds each Mail to one row.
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

class InboxFragment: Fragment() {
    /**
     * Kept so the load listener can read the current page number from it each time a request is
     * made.
     */
    private var pageUtil: PageHelper<Mail>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(com.luck.picture.lib.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val refreshLayout = view.findViewById<SmartRefreshLayout>(cn.bymu.internship.android.R.id.refreshLayout)
        val adapter = InboxAdapter(R.layout.layout_message_item)
        // The adapter returns the item untyped, so it is cast to Mail, the only type InboxAdapter
        // holds.
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as Mail
            NoticeUtil.viewMail(view.context, data)
        }

        pageUtil = PageHelper(object: PageHelper.OnLoadListener<Mail> {
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Mail>>) {
                // Each page holds 48 mails at the helper's current page number. The refresh flag
                // is not passed on, so the page number alone decides what is fetched.
                Si.service.listInbox(pageUtil!!.pageNo, 48).enqueue(resultCallback)
            }
        }, refreshLayout, recyclerView, adapter)
    }

    inner class InboxAdapter (layoutResId: Int): BaseQuickAdapter<Mail, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: Mail) {
            // createTime must be non-null here, or the !! throws while the row is bound. All four
            // texts are set on every bind, so a recycled row shows only this mail.
            val holder = helper.setText(cn.bymu.internship.android.R.id.name, item.senderName)
                .setText(androidx.media.R.id.title, item.title)
                .setText(com.airbnb.lottie.R.id.content, item.content)
                .setText(androidx.media.R.id.time, TimeUtil.getTimeString(item.createTime!!))
            // The attachment marker is shown only when the mail has a resource path
            if (StringUtils.isTrimEmpty(item.resPath)) {
                holder.setGone(R.id.attach, false)
            } else {
                holder.setGone(R.id.attach, true)
            }
        }
    }
}
