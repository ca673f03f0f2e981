package com.elvavio.android.student.model

import com.lantabex.android.xiyou.student.StudentTaskResponse
import java.io.Serializable

/** A practice task as its detail screen shows it. */
class TaskDetailVO(
    val id: Long,
    val title: String?,
    val status: Int,
    taskStartTime: String?,
    taskFinishTime: String?,
    val configs: ArrayList<Int>,
    val taskType: String?,
    val taskWay: String?,
    val groupName: String?,
    val teachers: List<StudentTaskResponse.Teacher>?,
    val companyVO: CompanyVO,
    val docs: ArrayList<Document>,
    val groupId: Long,
    val scoreInfo: ScoreInfo?,
    val resultInfo: ResultInfo?
) : Serializable {
    /**
     * The style is derived once from status at construction. A null time shows as empty text.
     */
    val style = TaskStyle.of(status)
    val startTimeTxt = taskStartTime ?: ""
    val finishTimeTxt = taskFinishTime ?: ""
    /**
     * It is not set by the constructor and stays null until filled in afterwards.
     */
    var signPoints: List<Address>? = null

    class ScoreInfo : Serializable {
        /**
         * It starts empty rather than null, so it can be iterated without checks.
         */
        val uploadFiles = ArrayList<UploadFile>()
    }

    class ResultInfo : Serializable {
        val uploadFiles = ArrayList<UploadFile>()
    }
}

/** A place where the student may sign in: its name and address. */
class Address(val signName: String, val address: String) : Serializable

/** A file of a task: [uploadResource] once it is on the server; an editable one is still the student's to submit. */
class UploadFile(var editAble: Boolean = true) : Serializable {
    var uploadResource: UploadResource? = null
    var path: String? = null
    val isEditAble get() = editAble
}

/** A document the task asks for, with its template and the files handed in. */
class Document(var name: String, var template: UploadResource?, val pluginKey: String) : Serializable {
    val uploadFiles = ArrayList<UploadFile>()
}

class DocumentWrapper(val document: Document)

/** A material of the internship manual. */
class PracticeManual(val name: String, val resource: UploadResource?, val key: String)
