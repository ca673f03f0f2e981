/*
 * Lists friend requests with one row per FriendFuture, reusing a ViewHolder kept in each row's
 * tag. Each bind starts an asynchronous user profile request for the entry's identify and hands
 * the row and its avatar view to ProfileLoadCallback. It then sets the name and message text
 * directly. The status label depends on the request type: outgoing pending requests show a wait
 * text, incoming ones become a highlighted button that runs AcceptFriendAction on click, and
 * decided ones show the accepted text.
 */
package com.tencent.qcloud.timchat.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.bymu.internship.android.R

import com.tencent.TIMFriendshipManager
import com.tencent.TIMFutureFriendType
import com.tencent.qcloud.timchat.model.FriendFuture
import com.elvavio.android.student.util.onClick

/**
 * 申请列表的Adapter
 */
class FriendManageMessageAdapter(context: Context, private val resourceId: Int, objects: List<FriendFuture>) :
    ArrayAdapter<FriendFuture>(context, resourceId, objects) {
        //出于减少findview这类的耗时操作，我们都使用一个viewholder来减少这些操作

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Each is assigned once in either branch below, so both can be vals.
        val view: View
        val holder: ViewHolder
        if (convertView != null) {
            view = convertView
            holder = view.tag as ViewHolder
        } else {
            //如果之前没缓存过我们就需要去加载布局
            view = LayoutInflater.from(context).inflate(resourceId, null)
            holder = ViewHolder()
            holder.avatar = view.findViewById<ImageView>(R.id.avatar)
            holder.name = view.findViewById<TextView>(R.id.name)
            holder.des = view.findViewById<TextView>(R.id.description)
            holder.status = view.findViewById<TextView>(R.id.status)
            //这个时候我们就可以缓存一下这个holder了
            view.tag = holder
        }
        // Resources supply the status strings, colors and button background used below.
        val res = context.resources
        //我们直接根据position拿到对应的数据
        val future = getItem(position)
        holder.avatar!!.apply {
            //根据对应的identify拿到用户资料
            // The request runs asynchronously. The callback receives this row and its avatar view
            // to show the result. A null item throws here.
            TIMFriendshipManager.getInstance().getUsersProfile(arrayListOf(future!!.identify), ProfileLoadCallback(view, this))
        }

        holder.name!!.apply {
            text = future?.name

        }
        holder.des!!.apply {
                text = future?.message
        }
        holder.status!!.apply {
                // Color, background and click are reset first because recycled rows may still carry
                // the accept button from an incoming request.
                setTextColor(res.getColor(com.lantabex.android.xiyou.R.color.text_gray1))
                setBackgroundColor(Color.TRANSPARENT)
                setOnClickListener(null)
                // Only these three types set the status text.
                when(future!!.type){
                    //如果是等待的话则直接显示等待
                    TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE -> {
                        text = res.getString(com.lantabex.android.xiyou.R.string.newfri_wait)
                    }
                    //如果是接收的话，就显示按钮
                    TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE -> {
                        //我们先展示文字
                        text = res.getString(com.lantabex.android.xiyou.R.string.newfri_agree)
                        //加个按钮颜色
                        setBackgroundResource(com.lantabex.android.xiyou.R.drawable.sp_bg_a111)
                        setTextColor(res.getColor(com.lantabex.android.xiyou.R.color.C))
                        //点击接受好友申请
                        val acceptAction = AcceptFriendAction(this@FriendManageMessageAdapter, future)
                        // The click handler passes the tapped view to the action.
                        onClick { acceptAction(it) }

                    }
                    TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE -> {
                        text = res.getString(com.lantabex.android.xiyou.R.string.newfri_accept)
                    }
                }
        }


        return view
    }

    /**
     * Created once per inflated row and read back from the tag when the row is recycled.
     */
    inner class ViewHolder{
        //记录好友头像
        internal var avatar: ImageView?=null
        //记录好友昵称
        internal var name: TextView? = null
        //详细信息
        internal var des: TextView? = null
        //状态
        internal var status: TextView? = null
    }


}
