/*
 * Shows task groups as an expandable list, where each group header row has one task-detail row
 * holding a TaskGroupInfo. Binding wires every detail field to a click listener or text watcher
 * that edits that same TaskGroupInfo in place. Edits made on other screens come back as a
 * TaskGroupInfo event on onSelect. onSelect copies them into the equal object the adapter holds
 * and rebinds only the row showing it, using the maps table that convert keeps current.
 * getSelectedStudents gathers the students taken by the other groups, so the student picker can
 * mark them.
 */
package com.lantabex.android.xiyou.teacher

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.lantabex.android.xiyou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewTaskGroupAdapter(data: ArrayList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Maps each TaskGroupInfo to the holder that shows it (null once that holder shows another
     * row), so onSelect can rebind only that row; lookup relies on TaskGroupInfo equality and hashing.
     */
    private val maps = HashMap<TaskGroupInfo, BaseViewHolder?>()
    /**
     * List of practice ways that the type picker offers. PracticeWaySelectListener reads the
     * picked entry from it by position.
     */
    val practiceWays = ArrayList<PracticeWay>()
    /**
     * Single-element array holding the last picked practice-way index, shared with
     * PracticeWaySelectListener so the picker can reopen on it.
     */
    val options = intArrayOf(0)

    init {
        // Header rows and detail rows use separate layouts, chosen by the item's itemType.
        addItemType(TYPE_LEVEL_0, R.layout.layout_expandable_lv0_item)
        addItemType(TYPE_TASK, R.layout.layout_new_task_group_item)
    }

    /**
     * Runs on the main thread for each posted TaskGroupInfo, such as the one SelectNodeActivity
     * posts when it is destroyed. The incoming object may be a copy, so it is matched by equality
     * against the stored keys.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelect(info: TaskGroupInfo) {
        val holder = maps[info]

        for (groupInfo in maps.keys) {
            if (groupInfo == info) {
                // When both sides hold the same list, clear() would empty the source before
                // addAll, so the copy is skipped in that case.
                if (groupInfo.taskTimeRanges !== info.taskTimeRanges) {
                    groupInfo.taskTimeRanges!!.clear()
                    groupInfo.taskTimeRanges!!.addAll(info.taskTimeRanges!!)
                    // Rebuilds the displayed time text as JSON of the new ranges, because convert
                    // shows taskTimeRange and not the list.
                    groupInfo.taskTimeRange = Gson().toJson(info.taskTimeRanges)
                }

                groupInfo.tutorId = info.tutorId
                groupInfo.tutorName = info.tutorName
                groupInfo.baseId = info.baseId
                groupInfo.baseName = info.baseName
                groupInfo.contactName = info.contactName
                groupInfo.contactTel = info.contactTel
                if (groupInfo.attachesArr !== info.attachesArr) {
                    groupInfo.attachesArr.clear()
                    groupInfo.attachesArr.addAll(info.attachesArr)
                }
                // Only a row that is currently bound gets rebound. Otherwise the copied fields
                // appear at its next bind.
                if (holder != null) {
                    convert(holder, groupInfo)
                    break
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                val taskGroup = item as TaskGroup

                // In this adapter setGone(id, true) shows the view, so the first group (index 0)
                // has no delete button.
                if (taskGroup.index == 0) {
                    helper.setGone(R.id.delete, false)
                } else {
                    helper.setGone(R.id.delete, true)
                }

                // The label number is one-based, so index 0 is passed to NumberToChn as 1.
                helper.setText(R.id.group_no, "分组" + NumberToChn.numberToChn(taskGroup.index + 1))
                helper.getView<View>(R.id.delete).setOnClickListener(DeleteGroupListener(this, taskGroup))
                helper.itemView.setOnClickListener {
                    // The position is read at click time, not at bind time, because expanding or
                    // collapsing other groups shifts rows.
                    val pos = helper.adapterPosition
                    if (taskGroup.isExpanded) {
                        collapse(pos)
                        helper.setText(R.id.control, R.string.collapse)
                    } else {
                        expand(pos)
                        helper.setText(R.id.control, R.string.expand)
                    }
                }
                if (taskGroup.isExpanded) {
                    helper.setText(R.id.control, R.string.collapse)
                } else {
                    helper.setText(R.id.control, R.string.expand)
                }
            }
            TYPE_TASK -> {
                val info = item as TaskGroupInfo
                // Removing first replaces the stored key as well as the holder, so an equal but
                // newer object becomes the key; a row this holder showed before keeps no holder.
                maps.remove(info)
                // A recycled holder may still be mapped to the row it showed before. Clearing that
                // entry stops onSelect from redrawing the wrong row.
                maps.entries.forEach { if (it.value === helper) it.setValue(null) }
                maps[info] = helper
                val groupNameEdit = helper.getView<EditText>(R.id.group_name_edit)
                // The old watcher is removed before setText. Otherwise filling a recycled view
                // would write this row's name into the previous row's TaskGroupInfo.
                val tag = groupNameEdit.getTag(R.id.view_tag)
                if (tag is TextWatcher) {
                    groupNameEdit.removeTextChangedListener(tag)
                } else {
                    groupNameEdit.removeTextChangedListener(null)
                }
                groupNameEdit.setText(info.groupName)
                val watcher = GroupNameWatcher(info)
                groupNameEdit.addTextChangedListener(watcher)
                groupNameEdit.setTag(R.id.view_tag, watcher)
                helper.getView<View>(R.id.time_container).setOnClickListener(TimeClickListener(info))
                helper.getView<View>(R.id.set_teacher).setOnClickListener(TeacherClickListener(info))
                helper.getView<View>(R.id.set_base).setOnClickListener(BaseClickListener(info))
                helper.getView<View>(R.id.set_attach).setOnClickListener(AttachClickListener(info))
                helper.getView<View>(R.id.set_student).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        // Both events are posted sticky before the activity starts, so
                        // SelectNodeActivity still receives them when it subscribes later.
                        EventBus.getDefault().postSticky(info)
                        EventBus.getDefault().postSticky(SelectedStudent(getSelectedStudents(info)))
                        ActivityUtils.startActivity(SelectNodeActivity::class.java)
                    }

                })
                helper.getView<View>(R.id.set_type).setOnClickListener(TypeClickListener(this, info, helper))

                helper.setText(R.id.time, info.taskTimeRange)
                        .setText(R.id.teacher, info.tutorName)
                        .setText(R.id.base, info.baseName)
                        .setText(R.id.attach, info.attachNames)
                        .setText(R.id.student, if (info.selectStudents.size > 0) "已选${info.selectStudents.size}人" else "已选0人")
                // Type 1 shows the student button and type 2 hides it. Any other value keeps
                // whatever visibility the recycled view last had.
                if (info.arrangeType == 1) {
                    helper.setGone(R.id.set_student, true)
                } else if (info.arrangeType == 2) {
                    helper.setGone(R.id.set_student, false)
                }
            }
        }
    }

    /**
     * Collects students already picked by every other group, collapsed ones included, labelling
     * each with the group that took it, so they can be marked in the picker. This writes groupName
     * onto the shared Student objects.
     */
    private fun getSelectedStudents(info: TaskGroupInfo): ArrayList<Student> {
        val students = ArrayList<Student>()
        for (i in data) {
            if (i.itemType == TYPE_LEVEL_0) {
                // Each header holds its detail as sub-item 0. The group being edited is skipped by
                // identity, not equality.
                val groupInfo = (i as TaskGroup).getSubItem(0)
                if (info === groupInfo) {
                    continue
                }
                for (s in groupInfo.selectStudents) {
                    // A group with a blank name labels its students with a fixed placeholder, so
                    // the picker always has a label to show.
                    if (StringUtils.isTrimEmpty(groupInfo.groupName)) {
                        s.groupName = "已被其他分组选择"
                    } else {
                        s.groupName = groupInfo.groupName
                    }
                }
                students.addAll(groupInfo.selectStudents)
            }
        }
        return students
    }

    companion object {

        /**
         * Header and detail view types, passed to addItemType and matched against itemViewType in
         * convert.
         */
        const val TYPE_LEVEL_0 = 999999999
        const val TYPE_TASK = 999999998
    }

}
