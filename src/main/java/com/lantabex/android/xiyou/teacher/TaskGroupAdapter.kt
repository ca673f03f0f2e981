/*
 * Renders a two-level expandable list in which each TaskGroup header row can expand to show its
 * TaskGroupInfo detail row. The init block registers one layout per view type, and convert
 * branches on the holder's view type to bind either kind of row. Header rows show a group label
 * and toggle expand or collapse on click. Detail rows fill text fields and attach student and
 * attachment click listeners depending on arrangeType and on whether the lists hold data.
 */
package com.lantabex.android.xiyou.teacher

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lantabex.android.xiyou.R

import java.util.ArrayList

internal class TaskGroupAdapter(data: ArrayList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                val taskGroup = item as TaskGroup
                // The label is the first sub-item's groupName. Failing that, it is "分组" followed
                // by NumberToChn.numberToChn(index + 1), so TaskGroup(0) with no groupName uses
                // numberToChn(1). getSubItem(0) needs at least one sub-item;
                // TaskDetailLoadCallback adds exactly one.
                helper.setText(R.id.group_no,
                    taskGroup.getSubItem(0).groupName ?: StringBuilder().append("分组")
                        .append(NumberToChn.numberToChn(taskGroup.index + 1)).toString())
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The position is read at click time rather than captured at bind time.
                        // Expanding or collapsing other groups, and the header row, shift the
                        // positions of later rows.
                        val pos = helper.adapterPosition
                        if (taskGroup.isExpanded) {
                            collapse(pos)
                            helper.setText(cn.bymu.internship.android.R.id.control, R.string.collapse)
                        } else {
                            expand(pos)
                            helper.setText(cn.bymu.internship.android.R.id.control, R.string.expand)
                        }
                    }
                })
                // The control text is reset on every bind because recycled holders may still show
                // another group's state.
                if (taskGroup.isExpanded) {
                    helper.setText(cn.bymu.internship.android.R.id.control, R.string.collapse)
                } else {
                    helper.setText(cn.bymu.internship.android.R.id.control, R.string.expand)
                }
            }
            TYPE_TASK -> {
                with(item as TaskGroupInfo) {
                    helper.setText(cn.bymu.internship.android.R.id.group_name, groupName)
                        .setText(cn.bymu.internship.android.R.id.teacher, tutorName)
                        .setText(cn.bymu.internship.android.R.id.company_name, baseName)
                        .setText(R.id.practice_way, modeName)
                        .setText(androidx.media.R.id.time, taskTimeRange)
                    // Plan groups (1) call setGone on student_list with true and get a
                    // GroupStudentsClickListener. Sign-up groups (2) call it with false and get no
                    // listener here.
                    if (arrangeType == 1) {
                        helper.setGone(R.id.student_list, true)
                        helper.getView<View>(R.id.student_list)
                            .setOnClickListener(GroupStudentsClickListener(this))
                    } else if (arrangeType == 2) {
                        helper.setGone(R.id.student_list, false)
                    }
                    // A null or empty attachment list shows "无" with no listener. Otherwise the
                    // row shows "已上传 >" and a click on attach_container opens
                    // GroupAttachmentsClickListener for this group.
                    if (uploadResources == null || uploadResources.size == 0) {
                        helper.setText(R.id.attach, "无")
                    } else {
                        helper.setText(R.id.attach, "已上传 >").getView<View>(cn.bymu.internship.android.R.id.attach_container)
                            .setOnClickListener(GroupAttachmentsClickListener(this))
                    }
                    // This is the same null-as-zero count rule as the activity's select label, but
                    // applied to the group's own student list.
                    if (taskStudentList != null) {
                        helper.setText(R.id.select, "已选择${taskStudentList.size}人>")
                    } else {
                        helper.setText(R.id.select, "已选择0人>")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These are the view-type keys under which init registers layouts. convert compares
         * helper.itemViewType against them, so the two must stay distinct.
         */
        const val TYPE_LEVEL_0 = 999999999

        const val TYPE_TASK = 999999998
    }

    /**
     * Both layouts are registered during construction, before the adapter is bound and any row is
     * converted.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.layout_expandable_lv0_item)
        addItemType(TYPE_TASK, R.layout.layout_task_group_item)
    }
}
