/*
 * Shows the task's security protocol and signs it. The protocol comes in the fragment's arguments,
 * its content page loads in a web view, and the sign button sends its ids to the server. On
 * success the fragment removes itself and posts StartTaskActionEvent so the task can go on.
 */
package com.elvavio.android.student.fragment

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseFragment
import com.elvavio.android.student.event.StartTaskActionEvent
import com.elvavio.android.student.model.SecurityProtocol
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.fragment_student_security_protocol.*
import org.greenrobot.eventbus.EventBus

/** Shows the task's security protocol ("KEY_SECURITY_PROTOCOL") over the task; signing it lets the task go on. */
class StudentSecurityProtocolFragment : BaseFragment() {
    override fun onGetContentView() = R.layout.fragment_student_security_protocol

    override fun onInitView() {
        // requireArguments throws if the fragment was created without arguments, and the cast
        // fails if the value is not a SecurityProtocol.
        val protocol = requireArguments().getSerializable("KEY_SECURITY_PROTOCOL") as SecurityProtocol
        protocolWebView.loadUrl(protocol.getContentUrl())
        protocolSignBtn.onClick {
            ProgressBarHelper.show(activity)
            // The signature is identified by the protocol's attachId, taskId and plugKey.
            Si.service.signSecurityProtocol(protocol.attachId, protocol.taskId, protocol.plugKey)
                .enqueue(object : ResultCallback<Any>() {
                    override fun onResponse(result: Result<Any>) {
                        ProgressBarHelper.dismiss(activity)
                        ToastUtils.showShort("签署成功")
                        // commitAllowingStateLoss lets the removal go through even if the answer
                        // arrives after the activity has saved its state, where a plain commit
                        // would throw.
                        parentFragmentManager.beginTransaction().remove(this@StudentSecurityProtocolFragment).commitAllowingStateLoss()
                        // The event is posted only after a successful signature. On failure the
                        // protocol stays shown.
                        EventBus.getDefault().post(StartTaskActionEvent())
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ProgressBarHelper.dismiss(activity)
                        ToastUtils.showShort(msg)
                    }
                })
        }
    }
}
