package com.tencent.qcloud.presentation.business

import com.blankj.utilcode.util.ToastUtils
import com.tencent.TIMCallBack
import com.tencent.TIMManager
import com.tencent.qcloud.timchat.model.FriendshipInfo
import com.tencent.qcloud.timchat.model.UserInfo

/**
 * Logs the user in and out of the IM service.
 */
object LoginBusiness {
    /** Signs the user in under their IM identifier (the app's user id), then reads their friends. */
    fun loginIm(identify: String) {
        // Set before login starts, so the id is stored even if login fails.
        UserInfo.getInstance().id = identify
        TIMManager.getInstance().login(identify, object : TIMCallBack {
            override fun onError(code: Int, msg: String?) {
                // On failure only a toast shows, and the friend list is not read.
                ToastUtils.showShort(msg)
            }

            override fun onSuccess() {
                FriendshipInfo.getInstance().refresh()
            }
        })
    }

    fun logout(callBack: TIMCallBack) {
        TIMManager.getInstance().logout(callBack)
    }
}
