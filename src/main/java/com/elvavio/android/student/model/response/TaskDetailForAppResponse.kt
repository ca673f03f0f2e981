package com.elvavio.android.student.model.response

/** An enrolment task with the companies and jobs to choose from. */
class TaskDetailForAppResponse {
    var enrollTaskId: Long = 0
    var title: String? = null
    var taskStudentStatus: Int = 0
    var enrollStartTime: Long = 0
    var enrollEndTime: Long = 0
    var editable: Boolean? = null
    var volunteerNum: Int? = null
    var baseList: List<Base>? = null

    /** A company (practice base) of the task. */
    class Base {
        var name: String? = null
        var addr: String? = null
        var contactName: String? = null
        var contactTel: String? = null
        var cooperationStartTime: Long? = null
        var aveSalary: String? = null
        var description: String? = null
        var remark: String? = null
        var jobList: List<Job> = emptyList()
        var filledJobList: List<Job>? = null
    }

    class Job {
        var jobId: Long = 0
        var jobName: String? = null
        var volunteerIndex: Int? = null
    }
}
