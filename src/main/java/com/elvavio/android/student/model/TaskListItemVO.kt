package com.elvavio.android.student.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A practice task as a row of the task list: display status (see [TaskStyle.of]), the sections its
 * configs turn on, and its times. Rows are the same task when their ids match.
 */
class TaskListItemVO(
    val id: Long,
    val title: String?,
    val status: Int,
    val configs: ArrayList<Int>,
    taskStartTime: String?,
    taskFinishTime: String?
) : MultiItemEntity {
    val style = TaskStyle.of(status)
    val startTimeTxt = taskStartTime ?: ""
    val finishTimeTxt = taskFinishTime ?: ""

    /**
     * Item type 1 tells these rows apart from TaskVo rows, which use 0.
     */
    override fun getItemType() = 1

    /**
     * Equality rests on id alone, so two rows with different titles or status still count as
     * equal.
     */
    override fun equals(other: Any?) = other is TaskListItemVO && other.id == id

    override fun hashCode() = id.hashCode()
}
