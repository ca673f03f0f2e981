/*
 * Shows the teacher's draft mails in a paged list and keeps that list in step with NewDraft
 * events. onViewCreated joins the layout manager, the adapter and the refresh layout into a
 * PageHelper, whose load callback asks listDraftBox for each page. The fragment stays registered
 * with the default EventBus from onCreate to onDestroy, so events can arrive before any view
 * exists. MailAdapter draws each Mail and puts placeholder text where a field is blank.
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

class DraftBoxFragment : Fragment() {
    private var recyclerView :RecyclerView? = null
    /**
     * The load callback reads pageNo back from this field, so the field has to be assigned before
     * PageHelper calls onLoad.
     */
    private var pageUtil : PageHelper<Mail>? = null
    private var linearLayoutManager : LinearLayoutManager? = null
    private var adapter : MailAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the inbox layout, which must provide the recyclerView and refreshLayout ids
        // looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_inbox, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = linearLayoutManager
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        adapter = MailAdapter(R.layout.layout_message_item)
        adapter!!.setOnItemClickListener(DraftItemClickListener)
        pageUtil = PageHelper(object : PageHelper.OnLoadListener<Mail> {
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Mail>>) {
                // Each load asks for page pageNo with a fixed second argument of 48 and passes
                // PageHelper's callback through unchanged; the refresh flag is ignored here.
                Si.service.listDraftBox(pageUtil!!.pageNo,48).enqueue(resultCallback)
            }
        }, refreshLayout, recyclerView!!, adapter!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDraft(newDraft: NewDraft){
        // An event that arrives after onCreate but before onViewCreated is dropped. Once adapter
        // is set, linearLayoutManager and recyclerView are set as well, so the later !! uses hold.
        if (adapter == null) return
        // A draft already in the list, matched by Mail equality, is replaced at its index. Any
        // other draft is inserted at position 0.
        if (adapter!!.data.contains(newDraft.mail)){
            adapter!!.setData(adapter!!.data.indexOf(newDraft.mail),newDraft.mail)
        }else{
            adapter!!.addData(0,newDraft.mail)
            // The list jumps to the top only if the first visible row is already row 0, so the new
            // draft comes into view without moving a user who has scrolled further down.
            if (linearLayoutManager!!.findFirstVisibleItemPosition() == 0){
                recyclerView!!.layoutManager?.scrollToPosition(0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate so the bus drops its reference when the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    inner class MailAdapter(layoutResId: Int) :
        BaseQuickAdapter<Mail, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: Mail) {

            helper.setText(R.id.name,
                if (!StringUtils.isTrimEmpty(getReceivers(item.receivers))) getReceivers(item.receivers) else "未填写收件人")
                    .setText(R.id.title,
                    if (!StringUtils.isTrimEmpty(item.title)) item.title else "未填写通知名称")
                    .setText(R.id.content,
                if (!StringUtils.isTrimEmpty(item.content)) item.content else "(无)")
                    .setText(R.id.time, TimeUtil.getTimeString(item.createTime!!))
            // setGone with true shows the attachment marker and with false hides it, so the marker
            // appears only when resPath is not blank.
            if (StringUtils.isTrimEmpty(item.resPath)){
                helper.setGone(R.id.attach,false)
            }else{
                helper.setGone(R.id.attach,true)
            }
        }

        /**
         * Joins receiver real names with commas and no trailing separator, so A and B give "A,B".
         * A null list gives an empty string, and convert then shows the no-receiver placeholder.
         */
        private fun getReceivers(receivers: ArrayList<Mail.Receiver>?): String {
            if (receivers ==null)
                return ""
            val stringBuilder = StringBuilder()
            for (i in receivers.indices){
                stringBuilder.append(receivers[i].realName)
                if(i!=receivers.size-1){
                    stringBuilder.append(",")
                }
            }
            return stringBuilder.toString()
        }
    }

}
