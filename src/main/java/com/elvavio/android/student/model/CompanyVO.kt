package com.elvavio.android.student.model

import java.io.Serializable

/** An internship company (base) with its post, contact and salary. */
class CompanyVO(
    val address: String?,
    val contact: String?,
    val cooperateDate: String?,
    val jobs: List<JobVO>,
    val filledJobs: List<JobVO>?,
    val name: String?,
    val salary: String?,
    val tel: String?,
    val info: String?,
    val remark: String?,
    val isEmpty: Boolean = false,
    val jobName: String? = null
) : Serializable

/**
 * All three fields may be null; volunteerIndex defaults to null.
 */
class JobVO(val jobId: Long?, val jobName: String?, val volunteerIndex: Int? = null) : Serializable

/** An enrolment task with the companies it offers. */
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
