package com.lantabex.android.xiyou.student

/** A job posting. */
class Position {
    var jobName: String? = null
    var distName: String? = null
}
