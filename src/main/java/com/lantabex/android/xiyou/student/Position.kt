package com.lantabex.android.xiyou.student

/** A job posting. */
class Position {
    var jobId: Long? = null
    var jobName: String? = null
    var distName: String? = null
}
