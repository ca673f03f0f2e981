/*
 * Reacts to the profile screen's blacklist switch. Turning it on sends an add-to-blacklist request
 * for the one contact, and turning it off sends a removal. Both share one callback that rereads
 * friends, toasts the outcome and closes the screen after an add.
 */
package com.tencent.qcloud.ui

import android.widget.CompoundButton
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.tencent.TIMFriendResult
import com.tencent.TIMFriendshipManager
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.timchat.model.FriendshipInfo

/**
 * The blacklist switch of [activity]: on puts [identify] on the user's IM blacklist (which ends the
 * friendship, so the profile closes), off takes them off it.
 */
class BlackListCheckListener(private val activity: ProfileActivity, private val identify: String) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // The callback captures isChecked, so the toast and the closing follow the switch state at
        // the moment of the toggle.
        val callback = object : TIMValueCallBack<List<TIMFriendResult>> {
            override fun onError(code: Int, desc: String?) {
                ToastUtils.showShort(desc)
            }

            override fun onSuccess(list: List<TIMFriendResult>) {
                FriendshipInfo.getInstance().refresh()
                ToastUtils.showShort(if (isChecked) R.string.profile_black_succ else R.string.profile_black_del_succ)
                if (isChecked) activity.finish()
            }
        }
        if (isChecked) {
            TIMFriendshipManager.getInstance().addBlackList(listOf(identify), callback)
        } else {
            TIMFriendshipManager.getInstance().delBlackList(listOf(identify), callback)
        }
    }
}
