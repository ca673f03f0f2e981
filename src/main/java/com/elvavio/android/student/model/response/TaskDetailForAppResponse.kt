/*
 * Extends the enrolment task with its bases and each base's posts. Every field is a mutable
 * property with a default, so an instance can be filled in field by field.
 */
package com.elvavio.android.student.model.response

/** An enrolment task with its companies (bases) and their posts. */
class TaskDetailForAppResponse : TaskListForAppResponse.EnrollTask() {
    var baseList: List<Base>? = null
    var volunteerNum: Int? = null

    class Base {
        var addr: String? = null
        var contactName: String? = null
        var cooperationStartTime: Long? = null
        /**
         * jobList defaults to an empty list and is never null, unlike filledJobList.
         */
        var jobList: List<Job> = listOf()
        var filledJobList: List<Job>? = null
        var name: String? = null
        var aveSalary: String? = null
        var contactTel: String? = null
        var description: String? = null
        var remark: String? = null
    }

    class Job {
        var jobId: Long? = null
        var jobName: String? = null
        var volunteerIndex: Int? = null
    }
}
