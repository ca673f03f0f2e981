package com.elvavio.android.student.model.response

/** The enrolment tasks open to the student. */
class TaskListForAppResponse : ArrayList<TaskListForAppResponse.EnrollTask>() {
    /** An enrolment task and the student's enrolment status in it (0 not enrolled, 1 awaiting approval). */
    open class EnrollTask {
        /**
         * The times are Longs that default to 0 when absent.
         */
        var enrollTaskId: Long = 0
        var taskStudentStatus: Int = 0
        var enrollStartTime: Long = 0
        var enrollEndTime: Long = 0
        var title: String? = null
        var editable: Boolean? = null
    }
}
