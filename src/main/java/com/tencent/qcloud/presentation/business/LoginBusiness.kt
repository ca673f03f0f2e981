package com.tencent.qcloud.presentation.business

import com.tencent.TIMCallBack
import com.tencent.TIMManager

/**
 * Logs the user in and out of the IM service.
 */
object LoginBusiness {
    fun logout(callBack: TIMCallBack) {
        TIMManager.getInstance().logout(callBack)
    }
}
