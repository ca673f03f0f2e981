package com.lantabex.android.xiyou.student

import com.elvavio.android.student.model.UploadResource
import com.google.gson.JsonArray
import com.google.gson.JsonElement

/** A practice task of the student ([detail]) with its configuration. */
class StudentTaskResponse {
    var detail: TaskDetail? = null
    var taskStudentConfigDetail: JsonArray? = null

    /** A practice task; [configDetails] lists its sections' keys, comma-separated. */
    class TaskDetail {
        var id: Long = 0
        var title: String? = null
        var status: Int? = null
        var configDetails: String? = null
        var taskStartTime: Long? = null
        var taskFinishTime: Long? = null
        var typeName: String? = null
        var taskGroup: TaskGroup = TaskGroup()
    }

    /** The student's group in the task, and its company. */
    class TaskGroup {
        var groupId: Long = 0
        var groupName: String? = null
        var modeName: String? = null
        var taskTeacherList: JsonArray? = null
        var baseName: String? = null
        var address: String? = null
        var contactName: String? = null
        var contactTel: String? = null
        var cooperationStartTime: Long? = null
        var aveSalary: String? = null
        var description: String? = null
        var commonPost: String? = null
    }

    /** The files the student uploaded for one section ([key]). */
    class StudentAttach {
        var key: String? = null
        var value: List<UploadResource> = emptyList()
    }

    /** A section of the task's configuration with its value. */
    class TaskStudentConfigDetail2 {
        var value: JsonElement? = null
    }
}
