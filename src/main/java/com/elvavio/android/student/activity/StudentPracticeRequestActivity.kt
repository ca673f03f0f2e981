/*
 * Shows a student the practice requirements of one task: sign-in, journal, manual info, change,
 * warnings, score, security and protocol settings. start() puts the task id and an optional group
 * id into the launch extras. onInitView binds both adapters and moves the header and footer views
 * into the warning adapter. onInitData then reads the extras and picks one of two service calls.
 * Either result is converted to a PracticeRequest and handed to bind, which fills the sections
 * present in the data.
 */
package com.elvavio.android.student.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonArray
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.lantabex.android.xiyou.teacher.removeFromParent
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.adapter.StudentScoreAdapter
import com.elvavio.android.student.adapter.StudentWarningAdapter
import com.elvavio.android.student.model.PracticeRequest
import com.elvavio.android.student.model.request.TaskDetailRequest
import com.elvavio.android.student.model.response.TaskDetailResponse

import org.jetbrains.anko.bundleOf

class StudentPracticeRequestActivity : BaseActivity() {

    companion object {
        /**
         * A null groupId is put as a null extra, which Bundle.getLong reads back as the default
         * -1, so it takes the task-detail branch in onInitData.
         */
        fun start(taskId: Long, groupId: Long? = null) {
            ActivityUtils.startActivity(
                bundleOf("taskId" to taskId, "KEY_TASK_GROUP_ID" to groupId),
                StudentPracticeRequestActivity::class.java,
            )
        }
    }

    /**
     * Besides the warning rows, this adapter owns the header holding the sign-in and journal
     * sections, and the footer.
     */
    private val warningAdapter = StudentWarningAdapter()
    private val scoreAdapter = StudentScoreAdapter()

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "实习要求")
        scoreAdapter.bindToRecyclerView(findViewById(R.id.scoreRecyclerView))
        warningAdapter.bindToRecyclerView(findViewById(R.id.warningRecyclerView))
        // The views are detached from the inflated layout first because a view can have only one
        // parent before the adapter can attach it as header or footer.
        warningAdapter.setHeaderView(findViewById<LinearLayout>(R.id.header).removeFromParent())
        warningAdapter.setFooterView(findViewById<LinearLayout>(R.id.footer).removeFromParent())
        // Keeps the header and footer shown even when the warning list is empty, so the sign-in
        // and journal sections still appear.
        warningAdapter.setHeaderFooterEmpty(true, true)
    }

    override fun onInitData() {
        // The progress bar is dismissed only after a successful bind; on failure the activity
        // finishes instead.
        ProgressBarHelper.show(mThis)
        val taskId = intent.getLongExtra("taskId", -1)
        val groupId = intent.getLongExtra("KEY_TASK_GROUP_ID", -1)

        // -1 marks "no group", for example start(42) with no groupId; a real group id switches to
        // the unenrolled config endpoint, which returns a raw JsonArray.
        if (groupId == -1L) {
            Si.service.taskDetail(TaskDetailRequest(taskId))
                .enqueue(object : ResultCallback<TaskDetailResponse>() {
                    override fun onResponse(result: Result<TaskDetailResponse>) {
                        bind(SiHelper.convertResponseToVO(result.data))
                        ProgressBarHelper.dismiss(mThis)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ToastUtils.showShort(msg)
                        finish()
                    }
                })
        } else {
            Si.service.unEnrollTaskConfigDetail(taskId, groupId)
                .enqueue(object : ResultCallback<JsonArray>() {
                    override fun onResponse(result: Result<JsonArray>) {
                        bind(SiHelper.convertResponseToPracticeRequest(result.data))
                        ProgressBarHelper.dismiss(mThis)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ToastUtils.showShort(msg)
                        finish()
                    }
                })
        }

    }

    /**
     * Each section is made visible only when its config is non-null; a null result leaves the
     * screen unfilled.
     */
    fun bind(data: PracticeRequest?) {
        if (data == null) {
            return
        }

        val signInConfig = data.signInConfig
        val journalConfig = data.journalConfig

        if (signInConfig != null) {
            // These views are looked up through the adapter's header layout, where onInitView
            // placed them.
            warningAdapter.headerLayout.findViewById<LinearLayout>(R.id.signInContainer).visibility = View.VISIBLE
            warningAdapter.headerLayout.findViewById<TextView>(R.id.signInManager).text =
                signInConfig.manager
            warningAdapter.headerLayout.findViewById<TextView>(R.id.signInWay).text =
                signInConfig.way
            warningAdapter.headerLayout.findViewById<TextView>(R.id.signInDays).text =
                signInConfig.days
        }

        if (journalConfig != null) {
            warningAdapter.headerLayout.findViewById<LinearLayout>(R.id.journalContainer).visibility = View.VISIBLE
            warningAdapter.headerLayout.findViewById<TextView>(R.id.journalManager).text =
                journalConfig.manager
            warningAdapter.headerLayout.findViewById<TextView>(R.id.journalDays).text =
                journalConfig.days
            warningAdapter.headerLayout.findViewById<TextView>(R.id.journalName).text =
                journalConfig.name
        }

        // Each manual config appends a newly inflated row, so calling bind twice would duplicate
        // rows.
        data.manualConfigs?.forEach {
            val manual =
                LayoutInflater.from(mThis)
                    .inflate(R.layout.layout_practice_request_manual_info_item, null)
            manual.findViewById<TextView>(R.id.name).text = it.name
            manual.findViewById<TextView>(R.id.manager).text = it.manager
            findViewById<LinearLayout>(R.id.manualInfoContainer).addView(manual)
        }

        data.changeConfig?.let {
            findViewById<LinearLayout>(R.id.changeContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.isChangeEnable).text = it.isChangeEnable
        }

        data.warnings?.let {
            // setNewData replaces the adapter's list rather than appending to it.
            warningAdapter.setNewData(it)
            findViewById<LinearLayout>(R.id.warningContainer).visibility = View.VISIBLE
        }

        // 成绩管理
        data.scoreConfig?.let {
            findViewById<LinearLayout>(R.id.scoreContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.scoreWay).text = it.way
            // Per-role scores go to the score adapter bound in onInitView, while the score method
            // is shown as text.
            scoreAdapter.setNewData(it.roleScores)
        }

        // 安全协议
        data.securityProtocolConfig?.let {
            findViewById<LinearLayout>(R.id.securityProtocolContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.isSecurityProtocolEnable).text = it.isSecurityProtocolEnable
        }

        // 各种协议
        data.protocolConfigs?.let {
            findViewById<LinearLayout>(R.id.protocolContainer).visibility = View.VISIBLE
            // One row per protocol is appended to protocolListContainer, while protocolContainer
            // is the wrapper that gets shown.
            for (item in it) {
                val protocol = layoutInflater.inflate(R.layout.layout_practice_request_protocol_info_item, null)
                protocol.findViewById<TextView>(R.id.protocolName).text = item.name
                protocol.findViewById<TextView>(R.id.isProtocolEnable).text = item.isProtocolEnable
                findViewById<LinearLayout>(R.id.protocolListContainer).addView(protocol)
            }
        }
    }

    override fun onGetContentView(): Int = R.layout.activity_practice_request

}
