package com.elvavio.android.student.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An enrolment task as a card of the task list (and the home page). */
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
    override fun getItemType() = 1
}
