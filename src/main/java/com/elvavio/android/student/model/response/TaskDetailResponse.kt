package com.elvavio.android.student.model.response

import com.google.gson.JsonArray
import com.lantabex.android.xiyou.student.StudentTaskResponse

/** A practice task with its configuration and the files the student uploaded for it. */
class TaskDetailResponse {
    var taskVOS: List<StudentTaskResponse.TaskDetail> = emptyList()
    var taskStudentConfigDetail: JsonArray = JsonArray()
    var studentAttaches: ArrayList<StudentTaskResponse.StudentAttach>? = null
}
