/*
 * Handles a click on a received friend request. It sends the acceptance to the IM service. Once
 * the service confirms success, it marks the request decided, rereads the friend list and redraws
 * the adapter's rows.
 */
package com.tencent.qcloud.timchat.adapters

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.tencent.TIMFriendResult
import com.tencent.TIMFriendStatus
import com.tencent.TIMFriendshipManager
import com.tencent.TIMFutureFriendType
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.timchat.model.FriendFuture
import com.tencent.qcloud.timchat.model.FriendshipInfo

/**
 * Accepts the friend request [fft]; its row in [adapter] then shows it accepted.
 */
class AcceptFriendAction(private val adapter: FriendManageMessageAdapter, private val fft: FriendFuture) {

    operator fun invoke(v: View) {
        TIMFriendshipManager.getInstance().addFriendResponse(fft.identify, object : TIMValueCallBack<TIMFriendResult> {
            override fun onError(code: Int, desc: String?) {
                ToastUtils.showShort(desc)
            }

            override fun onSuccess(result: TIMFriendResult) {
                // A reply that arrives with any status other than success leaves the row unchanged
                // and shows no toast.
                if (result.status != TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) return
                fft.type = TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE
                FriendshipInfo.getInstance().refresh()
                adapter.notifyDataSetChanged()
            }
        })
    }
}
