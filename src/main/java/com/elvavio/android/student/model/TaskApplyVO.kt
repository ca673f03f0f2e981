package com.elvavio.android.student.model

/** An enrolment task with the companies (and their jobs) a student may apply to. */
class TaskApplyVO(
    val id: Long,
    val stautsBackground: Int,
    val startTime: String,
    val finishTime: String,
    val status: String,
    val title: String?,
    val editable: Boolean?,
    val headerBackground: Int,
    val companies: List<CompanyVO>?,
    val volunteerNum: Int?
)
