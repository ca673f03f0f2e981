/*
 * Handles the reply to a security-protocol request made for StudentTaskDetailActivity. Either way
 * the progress bar is dismissed. On success the sign-point addresses are reloaded, and then either
 * a protocol fragment is shown or the pending task action starts. On failure the message is shown
 * and the activity is closed.
 */
package com.elvavio.android.student.activity

import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.fragment.StudentSecurityProtocolFragment
import com.elvavio.android.student.model.SecurityProtocol

import org.jetbrains.anko.bundleOf

class SecurityProtocolCallback(private val activity: StudentTaskDetailActivity):ResultCallback<SecurityProtocol>() {
    override fun onResponse(result: Result<SecurityProtocol>) {
        ProgressBarHelper.dismiss(activity.mThis)
        activity.loadAddress()
        with(result.data){
            // Only a non-null protocol with no attachId gets a StudentSecurityProtocolFragment
            // over main_content. A null protocol, or one that already has an attachId, goes
            // straight to onStartAction.
            if(this != null && this.attachId == null) {
                StudentSecurityProtocolFragment().apply {
                    // this@with is result.data, so the activity's taskId is written into the
                    // protocol object before that object is put into the fragment's arguments.
                    this@with?.taskId = this@SecurityProtocolCallback.activity.taskId
                    arguments = bundleOf("KEY_SECURITY_PROTOCOL" to result.data)
                }.let {
                    activity.supportFragmentManager.beginTransaction()
                        .add(R.id.main_content,it)
                        .commitAllowingStateLoss()
                }
            }
            else{
                activity.onStartAction()
            }
        }
      }

    override fun onFailure(code: Int, msg: String) {
        ProgressBarHelper.dismiss(activity.mThis)
        ToastUtils.showShort(msg)
        activity.finish()
    }

}
