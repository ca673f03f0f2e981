/*
 * Lists the user's pending and settled friend requests. After the title is set, onInitData asks
 * the IM service for them once. On success it wraps each one in a FriendFuture and installs a
 * fresh adapter; on failure only a toast appears and the list stays empty.
 */
package com.tencent.qcloud.ui

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.base.BaseActivity
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.tencent.TIMFriendFuture
import com.tencent.TIMFriendshipManager
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.timchat.adapters.FriendManageMessageAdapter
import com.tencent.qcloud.timchat.model.FriendFuture
import kotlinx.android.synthetic.main.activity_friend_requests.*

/**
 * The user's friend requests: sent and waiting, received (to accept), and accepted.
 */
class FriendshipManageMessageActivity : BaseActivity() {

    override fun onGetContentView() = R.layout.activity_friend_requests

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, getString(R.string.newfri_title))
    }

    override fun onInitData() {
        TIMFriendshipManager.getInstance().getFutureFriends(object : TIMValueCallBack<List<TIMFriendFuture>> {
            override fun onError(code: Int, desc: String?) {
                ToastUtils.showShort(desc)
            }

            override fun onSuccess(futures: List<TIMFriendFuture>) {
                // The adapter is created here rather than in onInitView, so the list has none
                // until the reply arrives.
                list.adapter = FriendManageMessageAdapter(mThis, R.layout.item_friend_request, futures.map { FriendFuture(it) })
            }
        })
    }
}
