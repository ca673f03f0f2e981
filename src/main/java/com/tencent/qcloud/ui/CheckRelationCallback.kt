package com.tencent.qcloud.ui

import android.widget.Switch
import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.ContactNode

/**
 * The server's relation of the user to the contacts in [list]: the block switch of [activity] shows
 * whether the user blocks the contact's messages.
 */
class CheckRelationCallback(private val activity: ProfileActivity, private val list: ArrayList<String>) :
    ResultCallback<List<ContactNode>>() {

    override fun onResponse(result: Result<List<ContactNode>>) {
        // The progress bar is dismissed first on both the response and the failure path.
        ProgressBarHelper.dismiss(activity)
        // With no data, or no node whose id is in list, the switch keeps its current state.
        val node = result.data?.firstOrNull { it.id in list } ?: return
        // Elvis binds tighter than !=, so a missing relation or block counts as 0 (not blocked).
        // Any other value counts as blocked.
        activity.findViewById<Switch>(R.id.blockBtn).isChecked = node.relation?.block ?: 0 != 0
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity)
        ToastUtils.showShort(msg)
    }
}
