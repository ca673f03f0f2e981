package com.elvavio.android.student.model

/** A company (practice base) as the task screens show it, with its jobs. */
class CompanyVO(
    val address: String?,
    val contactName: String?,
    val cooperationStartTime: String?,
    val jobs: List<JobVO>,
    val filledJobs: List<JobVO>?,
    val name: String?,
    val aveSalary: String?,
    val contactTel: String?,
    val description: String?,
    val remark: String?,
    val isEmpty: Boolean = false,
    val commonPost: String? = null
)
