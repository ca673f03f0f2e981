package com.lantabex.android.xiyou.teacher

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/** The header row of a task group ("分组N", N = [index] + 1); it expands to its [TaskGroupInfo]. */
class TaskGroup(var index: Int) : AbstractExpandableItem<TaskGroupInfo>(), MultiItemEntity {
    /**
     * Level-0 header rows expand and collapse over their group rows.
     */
    override fun getItemType() = NewTaskGroupAdapter.TYPE_LEVEL_0

    override fun getLevel() = 0
}
