package com.elvavio.android.student.model.response

import com.google.gson.JsonArray
import com.lantabex.android.xiyou.student.StudentTaskResponse

/** A task of the student: its configs (key, type, materialName, value), the task and the files handed in. */
class TaskDetailResponse {
    /**
     * Defaults are empty, not null, so callers may iterate them directly. studentAttaches may
     * still be null.
     */
    var taskStudentConfigDetail: JsonArray = JsonArray()
    var taskVOS: List<StudentTaskResponse.TaskDetail> = listOf()
    var studentAttaches: ArrayList<StudentTaskResponse.StudentAttach>? = null
}
