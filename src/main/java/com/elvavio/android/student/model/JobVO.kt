package com.elvavio.android.student.model

/** A job of a company; [volunteerIndex] is the student's order of preference for it. */
class JobVO(val jobId: Long, val jobName: String?, val volunteerIndex: Int? = null)
