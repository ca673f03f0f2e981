/*
 * Holds one job posting as the server sends it, read by the job list and the detail screen. All
 * fields start null except two. jobMarks starts as an empty string and businessInfo as an empty
 * Company, so those two can be read without null checks.
 */
package com.lantabex.android.xiyou.student

import com.lantabex.android.xiyou.teacher.Company

/** A job posting. */
class Position {
    var jobId: Long? = null
    var jobName: String? = null
    var distName: String? = null
    var icon: String? = null
    var creatorId: String? = null
    var creatorName: String? = null
    var creatorJobName: String? = null
    var createTime: Long? = null
    var jobRegularChoose: Int? = null
    var educationClaim: Int? = null
    var jobSalaryUnit: Int? = null
    var monthCount: Int? = null
    var jobMinSalary: Double? = null
    var jobMaxSalary: Double? = null
    var jobMarks: String = ""
    var jobDescription: String? = null
    var businessInfo: Company = Company()
}
