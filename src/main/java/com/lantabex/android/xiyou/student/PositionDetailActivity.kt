/*
 * Shows one job, found by the "jobId" extra, with buttons to apply and to chat with its poster.
 * start passes only the id, so onInitData loads the posting itself. If that request brings no
 * data, nothing is filled in. The chat button is wired only after the posting arrives, because
 * ChatInfo is built from it.
 */
package com.lantabex.android.xiyou.student

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.tencent.qcloud.ui.ChatActivity
import kotlinx.android.synthetic.main.activity_position_detail.*
import org.jetbrains.anko.bundleOf

/** One job (extra "jobId"): what it offers, with apply and chat with the poster. */
class PositionDetailActivity : BaseActivity() {
    companion object {
        fun start(activity: FragmentActivity?, position: Position?) {
            // A null position or jobId puts null under "jobId", and getLongExtra then reads -1.
            ActivityUtils.startActivity(bundleOf("jobId" to position?.jobId), PositionDetailActivity::class.java)
        }
    }

    override fun onGetContentView() = R.layout.activity_position_detail

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "职位详情")
        apply_btn.onClick { JobApplyActivity.start(intent.getLongExtra("jobId", -1)) }
    }

    override fun onInitData() {
        Si.service.jobInfo(intent.getLongExtra("jobId", -1)).enqueue(object : ResultCallback<Position>() {
            override fun onSuccess(data: Position?) {
                val position = data ?: return
                job_title.text = position.jobName
                // The salary text comes from the job list's adapter, so both screens format it the
                // same way.
                salary.text = PositionFragment.PositionAdapter.getSalary(position)
                company.text = position.businessInfo.bizShortname
                description.text = position.jobDescription
                chat.onClick { ChatActivity.start(mThis, ChatInfo(position)) }
            }
        })
    }
}
