package com.elvavio.android.student.model

import com.google.gson.JsonArray

/** A practice task as its detail screen shows it. */
class TaskDetailVO(
    val id: Long,
    val title: String?,
    val status: Int,
    val taskStartTime: Long?,
    val taskFinishTime: Long?,
    val configs: ArrayList<Int>,
    val taskType: String?,
    val taskWay: String?,
    val groupName: String?,
    val teachers: JsonArray?,
    val companyVO: CompanyVO,
    val docs: ArrayList<Document>,
    val groupId: Long,
    val scoreInfo: ScoreInfo?,
    val resultInfo: ResultInfo?
) {
    /** The files of the employer's score. */
    class ScoreInfo {
        val uploadFiles = ArrayList<UploadFile>()
    }

    /** The files of the practice's results. */
    class ResultInfo {
        val uploadFiles = ArrayList<UploadFile>()
    }
}
