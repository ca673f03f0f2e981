package com.lantabex.android.xiyou.student

import com.google.gson.JsonArray
import java.io.Serializable

/** A task of the student with its configs. */
class StudentTaskResponse {
    var detail: TaskDetail? = null
    /**
     * Kept as raw JSON and not mapped to a type.
     */
    var taskStudentConfigDetail: JsonArray? = null

    /**
     * A practice task as the server lists it: status (-2 not enrolled, -1 company to fill in,
     * 0/3 not started, 1 in progress, 9 ended, else terminated) and its config keys, comma-separated.
     */
    class TaskDetail : Serializable {
        var id: Long = 0
        var title: String? = null
        var status: Int? = null
        var configDetails: String? = null
        var taskStartTime: String? = null
        var taskFinishTime: String? = null
        var typeName: String? = null
        /**
         * Starts as an empty group rather than null.
         */
        var taskGroup: TaskGroup = TaskGroup()
    }

    /** The student's group of a task: its way, teachers and internship company. */
    class TaskGroup : Serializable {
        var groupId: Long = 0
        var groupName: String? = null
        var modeName: String? = null
        var taskTeacherList: List<Teacher>? = null
        var baseName: String? = null
        var commonPost: String? = null
        var address: String? = null
        var contactName: String? = null
        var contactTel: String? = null
        var aveSalary: String? = null
        var description: String? = null
        var cooperationStartTime: Long? = null
        var taskTimeRanges: ArrayList<TimeRange>? = null
        var taskTimeRange: String? = null
    }

    /** One internship period: start and end date (yyyy-MM-dd), blank until picked. */
    class TimeRange : ArrayList<String>(listOf("", "")) {
        val startTime get() = getOrNull(0)
        val endTime get() = getOrNull(1)
    }

    class Teacher : Serializable {
        var realName: String? = null
        var mobile: String? = null
    }

    /** The files the student handed in under one config key. */
    class StudentAttach {
        var key: String? = null
        /**
         * Empty rather than null by default.
         */
        var value: List<Attach> = listOf()
    }

    class Attach {
        var id: String? = null
        var resName: String? = null
        var resPath: String? = null
        var lisitPath: String? = null
    }

    class EarlyWarningConfig {
        var value: List<String>? = null
    }
}
