package com.tencent.qcloud.presentation.presenter

import com.tencent.TIMFriendResult
import com.tencent.TIMFriendStatus
import com.tencent.TIMFriendshipManager
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView
import com.tencent.qcloud.timchat.model.FriendshipInfo

/**
 * Deletes a friend or moves them to another group in the IM service, and tells [view].
 */
class FriendshipManagerPresenter(private val view: FriendshipManageView) {

    private fun callback(done: (TIMFriendStatus) -> Unit) = object : TIMValueCallBack<List<TIMFriendResult>> {
        // Failures reach the view as an unknown status, without the error code.
        override fun onError(code: Int, desc: String?) = done(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN)

        override fun onSuccess(list: List<TIMFriendResult>) {
            // The local friend list is reread before the view is told.
            FriendshipInfo.getInstance().refresh()
            // Only the first result is reported. Each call names one friend, or none when the id
            // is null.
            done(list.firstOrNull()?.status ?: TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN)
        }
    }

    fun delFriend(identify: String?) {
        TIMFriendshipManager.getInstance().delFriend(listOfNotNull(identify), callback { view.onDelFriend(it) })
    }

    /** Moves the friend from group [src] to [dest]; null is the unnamed group. */
    fun changeFriendGroup(identify: String?, src: String?, dest: String?) {
        val ids = listOfNotNull(identify)
        val cb = callback { view.onChangeGroup(it, dest) }
        if (dest != null) {
            TIMFriendshipManager.getInstance().addFriendsToFriendGroup(dest, ids, cb)
        } else {
            // Moving to the unnamed group means removing the friend from [src]; a null src is sent
            // as "".
            TIMFriendshipManager.getInstance().delFriendsFromFriendGroup(src ?: "", ids, cb)
        }
    }
}
