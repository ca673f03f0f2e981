package com.elvavio.android.student.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An enrolment task as a row of the task list: its enrolment status label and period. */
class TaskVo(
    val id: Long,
    val stautsBackground: Int,
    val startTime: String,
    val finishTime: String,
    val status: String,
    val title: String?,
    val editable: Boolean?,
    val headerBackground: Int
) : MultiItemEntity {
    /**
     * Item type 0; TaskListItemVO rows use 1. Equality is by id alone.
     */
    override fun getItemType() = 0

    override fun equals(other: Any?) = other is TaskVo && other.id == id

    override fun hashCode() = id.hashCode()
}
