/*
 * Binds two kinds of list rows, student task cards (TaskListItemVO) and enrolment tasks (TaskVo),
 * into one shared card layout, and offers a single-choice selection mode. convert first hides,
 * disables or relabels the card's parts, then turns on only what the item's status or configs call
 * for, so a recycled view keeps nothing from its previous row. While attached to a RecyclerView,
 * the adapter listens on the default EventBus for TaskStatusChangedEvent, refetches that task's
 * detail and swaps the refreshed card into data. The isSelectMode setter, the select-block tap
 * handler and clearSelected share lastSelected, which the last step of convert reads to mark the
 * selected row.
 */
package com.elvavio.android.student.adapter

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentTaskResponse
import com.lantabex.android.xiyou.student.TaskStatusChangedEvent
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.activity.StudentTaskDetailActivity
import com.elvavio.android.student.model.TaskListItemVO
import com.elvavio.android.student.model.TaskVo
import com.elvavio.android.student.util.onClick

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * activity is only handed to ProgressBarHelper, so it may be null; showTimeRange is fixed for the
 * adapter's lifetime.
 */
class StudentTaskAdapter(
    val activity: Activity?,
    private val showTimeRange: Boolean = true
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(mutableListOf()) {

    /**
     * Both view types use the same layout, so convert tells rows apart by the item's class, not by
     * its item type.
     */
    init {
        addItemType(0, R.layout.layout_student_task_list_item)
        addItemType(1, R.layout.layout_student_task_list_item)
    }

    /**
     * Holds at most one item, so at most one row shows as selected; it is compared with ==, so
     * equal items count as the same selection.
     */
    var lastSelected: MultiItemEntity? = null
    var isSelectMode: Boolean = false
        set(value) {
            // 退出选择模式时，清除之前的选中态
            if (!value) {
                // clearSelected runs before the field changes, but its notifyDataSetChanged only
                // schedules a rebind, so convert already sees the new false value when the rows
                // redraw.
                clearSelected()
            }
            field = value
        }


    private fun isItemSelected(task: MultiItemEntity) = task == lastSelected

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The check keeps a second attach from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Unregistering here ends event delivery once the adapter leaves its RecyclerView, so no
        // refetch runs for a list that is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN delivery keeps the progress bar and the later data changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskStatusChanged(event: TaskStatusChangedEvent) {
        // The progress bar shown here is dismissed in both onResponse and onFailure, so it never
        // stays up after the call ends.
        ProgressBarHelper.show(activity)
        Si.service.studentTaskDetail(event.taskId)
            .enqueue(object : ResultCallback<StudentTaskResponse>() {
                override fun onResponse(result: Result<StudentTaskResponse>) {
                    ProgressBarHelper.dismiss(activity)
                    // The config details come as an array; the card reads their keys, comma-separated.
                    result.data?.detail?.configDetails =
                        result.data?.taskStudentConfigDetail?.joinToString(",") { it.asJsonObject.get("key").asString }
                    // The fetched detail, as a card, replaces the card of the same task if the list
                    // has one. If none matches, the list is unchanged but still fully redrawn.
                    val card = SiHelper.convertResponseToTaskListItemVO(listOfNotNull(result.data?.detail)).firstOrNull()
                    // indexOf uses TaskListItemVO's equals, so whether the fetched card finds its
                    // old copy depends on how that type defines equality.
                    val index = data.indexOf(card)
                    if (index >= 0 && card != null) {
                        // Replacing in place keeps the card at its position in the list.
                        data[index] = card
                    }
                    notifyDataSetChanged()
                }

                override fun onFailure(code: Int, msg: String) {
                    // On failure the list is left as it was, with no redraw.
                    ProgressBarHelper.dismiss(activity)
                }
            })
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is TaskListItemVO) {
            // Listeners are set on every bind because the view may last have shown a different
            // task.
            helper.itemView.findViewById<TextView>(R.id.sign_in)
                .onClick(listener = createSignInListener(item))
            helper.itemView.findViewById<TextView>(R.id.leave)
                .onClick(listener = createLeaveListener(item))
            helper.itemView.findViewById<TextView>(R.id.manual)
                .onClick(listener = createManualListener(item))
            helper.itemView.findViewById<TextView>(R.id.change)
                .onClick(listener = createChangeListener(item))
            val fillFormAction = createFillFormAction(helper.itemView, item)

            // All optional buttons start hidden, and the action buttons also disabled; only the
            // status branch below or fillFormAction turns any back on.
            helper.itemView.findViewById<TextView>(R.id.fillForm).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.enroll).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.sign_in).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.sign_in).isEnabled = false
            helper.itemView.findViewById<TextView>(R.id.manual).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.manual).isEnabled = false
            helper.itemView.findViewById<TextView>(R.id.change).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.change).isEnabled = false
            helper.itemView.findViewById<TextView>(R.id.leave).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.leave).isEnabled = false

            helper.itemView.findViewById<TextView>(R.id.status).text = item.style.statusTxt
            helper.itemView.findViewById<TextView>(R.id.status)
                .setBackgroundResource(item.style.statusBackground)
            // Labels are set on every bind because TaskVo rows write enrolment labels into the
            // same views.
            helper.itemView.findViewById<TextView>(R.id.startTimeTxt).text = "开始时间："
            helper.itemView.findViewById<TextView>(R.id.finishTimeTxt).text = "结束时间："
            helper.itemView.findViewById<TextView>(R.id.title).text = item.title
            helper.itemView.findViewById<TextView>(R.id.startTime).text = item.startTimeTxt
            helper.itemView.findViewById<TextView>(R.id.finishTime).text = item.finishTimeTxt

            // Status 6 shows only fill-form, status 1 only enrol; any other status shows the
            // config buttons instead, e.g. configs containing 1 and 3 turn on sign-in and change.
            if (item.status == 6) {
                helper.itemView.findViewById<TextView>(R.id.fillForm).visibility = View.VISIBLE
            } else if (item.status == 1) {
                helper.itemView.findViewById<TextView>(R.id.enroll).visibility = View.VISIBLE
            } else {
                fillFormAction.invoke()
            }

            helper.itemView.onClick(listener = createItemListener(item))
        } else if (item is TaskVo) {
            // Statuses other than these two get the row as the layout first shows it, so a
            // recycled view keeps nothing of its previous row.
            when (item.status) {
                "待审定" -> {
                    // Under "待审定" the row gets bg_b2 and loses its divider and controls, so no
                    // button is reachable.
                    helper.itemView.findViewById<LinearLayout>(R.id.content)
                        .setBackgroundResource(R.drawable.bg_b2)
                    helper.itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                    helper.itemView.findViewById<LinearLayout>(R.id.control_container).visibility = View.GONE
                }
                "未报名" -> {
                    helper.itemView.findViewById<TextView>(R.id.enroll).visibility = View.VISIBLE
                    helper.itemView.findViewById<LinearLayout>(R.id.control_container).visibility = View.VISIBLE
                    helper.itemView.findViewById<LinearLayout>(R.id.content)
                        .setBackgroundResource(R.drawable.bg_1_t)
                    helper.itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                }
                else -> {
                    helper.itemView.findViewById<TextView>(R.id.enroll).visibility = View.GONE
                    helper.itemView.findViewById<LinearLayout>(R.id.control_container).visibility = View.VISIBLE
                    // A resource id of 0 removes any background a previous "待审定" or "未报名" row left
                    // on this view.
                    helper.itemView.findViewById<LinearLayout>(R.id.content).setBackgroundResource(0)
                    helper.itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                }
            }

            helper.itemView.onClick(listener = createTaskListener(item))

            helper.itemView.findViewById<TextView>(R.id.title).text = item.title
            helper.itemView.findViewById<TextView>(R.id.status).text = item.status
            helper.itemView.findViewById<TextView>(R.id.status)
                .setBackgroundResource(item.stautsBackground)
            helper.itemView.findViewById<TextView>(R.id.startTimeTxt).text = "报名起始时间："
            helper.itemView.findViewById<TextView>(R.id.finishTimeTxt).text = "报名结束时间："
            helper.itemView.findViewById<TextView>(R.id.startTime).text = item.startTime
            helper.itemView.findViewById<TextView>(R.id.finishTime).text = item.finishTime
        }
        // Nothing sets time_range visible again, which holds up only because showTimeRange never
        // changes for this adapter.
        if (!showTimeRange) {
            helper.itemView.findViewById<LinearLayout>(R.id.time_range).visibility = View.GONE
        }

        // 选中态
        if (isSelectMode) {
            // Content slides 60dp right to uncover the select block at the row's start.
            helper.itemView.findViewById<LinearLayout>(R.id.content_container).translationX =
                ConvertUtils.dp2px(60f).toFloat()
            helper.itemView.findViewById<FrameLayout>(R.id.select_block).visibility = View.VISIBLE
            helper.itemView.findViewById<FrameLayout>(R.id.select_block)
                .onClick {
                    // clearSelected empties lastSelected first, so isItemSelected is always false
                    // at the next line and every tap makes this row the one selected item; the
                    // rebind it schedules clears the mark from the other rows.
                    clearSelected()
                    helper.itemView.isSelected = !isItemSelected(item)
                    if (helper.itemView.isSelected) {
                        lastSelected = item
                    }
                }
        } else {
            // Leaving select mode puts content back at 0 and hides the block, undoing the shift on
            // recycled views.
            helper.itemView.findViewById<LinearLayout>(R.id.content_container).translationX = 0f
            helper.itemView.findViewById<FrameLayout>(R.id.select_block).visibility = View.GONE
        }
        // Runs on every bind, so the selected mark follows lastSelected and not whatever the
        // recycled view last showed.
        helper.itemView.isSelected = isItemSelected(item)
    }

    /** Opens the task's detail screen, which runs [action] (1 sign in, 2 leave, 3 manual, 4 change). */
    private fun createActionListener(item: TaskListItemVO, action: Int) =
        View.OnClickListener { StudentTaskDetailActivity.start(item.id, action) }

    /**
     * The action codes differ from the config numbers in createFillFormAction: leave is action 2
     * but config 4, manual action 3 but config 2, change action 4 but config 3.
     */
    private fun createSignInListener(item: TaskListItemVO) = createActionListener(item, 1)

    private fun createLeaveListener(item: TaskListItemVO) = createActionListener(item, 2)

    private fun createManualListener(item: TaskListItemVO) = createActionListener(item, 3)

    private fun createChangeListener(item: TaskListItemVO) = createActionListener(item, 4)

    /** A task the student has not enrolled in opens the enrolment screen, any other its detail. */
    private fun createItemListener(item: TaskListItemVO) = View.OnClickListener {
        StudentTaskDetailActivity.start(item.id, status = if (item.status == 1) -2 else null)
    }

    /** Enrolment tasks have no screen of their own in the app: the card only shows them. */
    private fun createTaskListener(item: TaskVo): View.OnClickListener? = null

    /**
     * The fill-form and enrol buttons open the task; the returned action shows the buttons of the
     * sections the task's configs turn on.
     */
    private fun createFillFormAction(itemView: View, item: TaskListItemVO): () -> Unit {
        // Both buttons share the item listener, so fill-form (status 6) opens the detail and enrol
        // (status 1) opens enrolment.
        itemView.findViewById<TextView>(R.id.fillForm).onClick(listener = createItemListener(item))
        itemView.findViewById<TextView>(R.id.enroll).onClick(listener = createItemListener(item))
        return {
            // The map ties each button to the config number that enables it; buttons whose number
            // is absent stay as the reset in convert left them, hidden and disabled.
            mapOf(R.id.sign_in to 1, R.id.leave to 4, R.id.manual to 2, R.id.change to 3).forEach { (id, config) ->
                if (item.configs.contains(config)) {
                    itemView.findViewById<TextView>(id).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(id).isEnabled = true
                }
            }
        }
    }

    private fun clearSelected() {
        lastSelected = null
        notifyDataSetChanged()
    }

}
