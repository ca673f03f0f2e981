package com.elvavio.android.student.model.response

/** The enrolment task the student put on the home page, if any. */
class GetEnrollTopTaskResponse {
    val enroll: Enroll? = null

    /** An enrolment task and the student's state in it (0 not enrolled, 1 awaiting approval). */
    class Enroll {
        var enrollTaskId: Long = 0
        var title: String? = null
        var taskStudentStatus: Int = 0
        var enrollStartTime: Long = 0
        var enrollEndTime: Long = 0
        var editable: Boolean? = null
    }
}
