/*
 * Turns internship-task server data, either typed response models or Gson JSON arrays of
 * configuration entries, into the view objects that student screens display, and adapts generic
 * result callbacks for registration and login. Most conversion functions are stateless companion
 * functions that read fields, pick labels or integer codes, and format epoch milliseconds as text.
 * The JSON entries are read through the same small set of fields: "key", "type", "value",
 * "materialName", and for templates "templateName", "resName" and "id". In the task detail path,
 * the integer codes built from those keys decide whether score and result sections are created.
 * The nested callback classes turn the generic onResponse into typed overloads, and the shared
 * base shows the failure message and restores the login button.
 */
package com.elvavio.android.app.helper

import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.Address
import com.lantabex.android.xiyou.student.StudentTaskResponse
import com.lantabex.android.xiyou.teacher.ShowPracticeResponse
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.app.model.User
import com.elvavio.android.student.model.ChangeConfig
import com.elvavio.android.student.model.CompanyVO
import com.elvavio.android.student.model.Document
import com.elvavio.android.student.model.JobVO
import com.elvavio.android.student.model.JournalConfig
import com.elvavio.android.student.model.ManualConfig
import com.elvavio.android.student.model.PracticeManual
import com.elvavio.android.student.model.PracticeRequest
import com.elvavio.android.student.model.ProtocolConfig
import com.elvavio.android.student.model.ScoreConfig
import com.elvavio.android.student.model.SecurityProtocolConfig
import com.elvavio.android.student.model.SignInConfig
import com.elvavio.android.student.model.TaskApplyVO
import com.elvavio.android.student.model.TaskDetailVO
import com.elvavio.android.student.model.TaskListItemVO
import com.elvavio.android.student.model.TaskStyle
import com.elvavio.android.student.model.TaskVo
import com.elvavio.android.student.model.UploadFile
import com.elvavio.android.student.model.UploadResource
import com.elvavio.android.student.model.response.GetEnrollTopTaskResponse
import com.elvavio.android.student.model.response.TaskDetailForAppResponse
import com.elvavio.android.student.model.response.TaskDetailResponse
import com.elvavio.android.student.model.response.TaskListForAppResponse
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Has no instance state; every converter is reached through the companion object, so callers never
 * need an instance.
 */
class SiHelper {
    companion object {
        /**
         * Pattern shared by the enrollment-time conversions; each call builds a new
         * SimpleDateFormat with the device's default locale, so no formatter object is shared
         * between calls.
         */
        const val timeFormat = "yyyy-MM-dd HH:mm"
        /**
         * Maps the student status on an enrollment to a label, a status background and a header
         * background. Only 0 and 1 have their own styles, and every other value, negative ones
         * included, gets the "未开始" style. For example, status 1 gives "待审定" with sp_bg_f3 and
         * ic_dqw1.
         */
        private fun getTaskStyle(status: Int): TaskStyle {
            return when (status) {
                0 -> {
                    TaskStyle("未报名", R.drawable.sp_bg_f2, R.drawable.ic_dqw2)
                }
                1 -> {
                    TaskStyle("待审定", R.drawable.sp_bg_f3, R.drawable.ic_dqw1)
                }
                else -> {
                    TaskStyle("未开始", R.drawable.sp_bg_sxb, R.drawable.ic_dqw3)
                }
            }
        }

        /**
         * Returns null when the response or its enroll part is null; otherwise the enrolled task
         * becomes one TaskVo, with its style taken from taskStudentStatus.
         */
        fun convertResponseToVO(response: GetEnrollTopTaskResponse?): TaskVo? {
            return response?.enroll?.let {
                // Inside let, response.enroll is known to be non-null, so it is read directly here
                // without another safe call.
                val taskStyle = getTaskStyle(response.enroll.taskStudentStatus)
                TaskVo(
                    response.enroll.enrollTaskId,
                    taskStyle.stautsBackground,
                    TimeUtils.millis2String(
                        response.enroll.enrollStartTime,
                        SimpleDateFormat(timeFormat, Locale.getDefault())
                    ),
                    TimeUtils.millis2String(
                        response.enroll.enrollEndTime,
                        SimpleDateFormat(timeFormat, Locale.getDefault())
                    ),
                    taskStyle.statusStr,
                    response.enroll.title,
                    response.enroll.editable,
                    taskStyle.headerBackground
                )
            }
        }

        /**
         * Same mapping as the single-enrollment overload, applied to each element in order; a null
         * response gives an empty list, never null.
         */
        fun convertResponseToVO(response: TaskListForAppResponse?): ArrayList<TaskVo> {
            val list: ArrayList<TaskVo> = ArrayList()
            response?.forEach { task ->
                val taskStyle = getTaskStyle(task.taskStudentStatus)
                list.add(
                    TaskVo(
                        task.enrollTaskId,
                        taskStyle.stautsBackground,
                        TimeUtils.millis2String(
                            task.enrollStartTime,
                            SimpleDateFormat(timeFormat, Locale.getDefault())
                        ),
                        TimeUtils.millis2String(
                            task.enrollEndTime,
                            SimpleDateFormat(timeFormat, Locale.getDefault())
                        ),
                        taskStyle.statusStr,
                        task.title,
                        task.editable,
                        taskStyle.headerBackground
                    )
                )
            }
            return list
        }

        /**
         * Both flags are checked first so the combined case wins. For example, showPractice true
         * with showPracticeScore false falls to the second branch and gives 1. A null response
         * fails every branch and gives 0.
         */
        fun convertResponseToVO(response: ShowPracticeResponse?): Int {
            //3，实习和成绩都显示；1，只显示实习；2，只显示成绩；0，都不显示
            return when{
                // On the right of &&, response is smart-cast to non-null, because the left side
                // can only be true when response exists.
                response?.showPractice == true&&response.showPracticeScore -> {3}
                response?.showPractice == true -> {1}
                response?.showPracticeScore == true -> {2}
                else -> 0
            }
        }
        /**
         * Returns null for a null response; otherwise one TaskApplyVO with a CompanyVO for each
         * base, or a null company list when baseList is null.
         */
        fun convertResponseToVO(response: TaskDetailForAppResponse?): TaskApplyVO? {
            //联系方式为空时显示“无”
            fun String?.formatContact(): String = if (isNullOrEmpty()) "无" else this

            return response?.let {
                val taskStyle = getTaskStyle(response.taskStudentStatus)
                // This return leaves convertResponseToVO itself, not just the let block, which is
                // allowed because let is inline; the result is the same as returning the value
                // from let.
                return TaskApplyVO(
                    response.enrollTaskId,
                    taskStyle.stautsBackground,
                    TimeUtils.millis2String(
                        response.enrollStartTime,
                        SimpleDateFormat(timeFormat, Locale.getDefault())
                    ),
                    TimeUtils.millis2String(
                        response.enrollEndTime,
                        SimpleDateFormat(timeFormat, Locale.getDefault())
                    ),
                    taskStyle.statusStr,
                    response.title,
                    response.editable,
                    taskStyle.headerBackground,
                    response.baseList?.let {
                        // Each base keeps its jobs twice: the full jobList as plain id/name pairs,
                        // and the filled jobs with their volunteerIndex, which can be null as a
                        // whole.
                        it.map { base ->
                            CompanyVO(
                                base.addr,
                                base.contactName.formatContact(),
                                base.cooperationStartTime?.let {
                                    // Only month precision is kept for the cooperation start, in
                                    // the "yyyy年MM月" form; a null start time leaves the field
                                    // null.
                                    TimeUtils.millis2String(
                                        it,
                                        SimpleDateFormat("yyyy年MM月", Locale.getDefault())
                                    )
                                },
                                base.jobList.map {
                                    JobVO(
                                        it.jobId,
                                        it.jobName
                                    )
                                },
                                base.filledJobList?.map {
                                    JobVO(it.jobId, it.jobName,it.volunteerIndex)
                                },
                                base.name,
                                base.aveSalary,
                                base.contactTel.formatContact(),
                                base.description,
                                base.remark
                            )
                        }
                    },
                    response.volunteerNum
                )
            }
        }

        /**
         * The model Address is turned into the student model Address of the same name, so the full
         * package name tells them apart. A null signName becomes an empty string. The address text
         * joins province, city, district and street with no separator.
         */
        fun convertResponseToVO(data: List<Address>?): List<com.elvavio.android.student.model.Address>? {
            return data?.map {
                com.elvavio.android.student.model.Address(
                    it.signName ?: "",
                    it.province + it.city + it.district + it.street
                )
            }
        }

        /**
         * Uses only the taskStudentConfigDetail array; a null response passes null down and gives
         * an empty PracticeRequest.
         */
        fun convertResponseToVO(response: TaskDetailResponse?): PracticeRequest? {
            return convertResponseToPracticeRequest(response?.taskStudentConfigDetail)
        }

        /**
         * Walks the config array once. Each entry goes through two checks that are not exclusive.
         * The when on "key" fills single configs or the protocol list, and the if-chain after it
         * builds the manual and protocol lists. So an entry of type "manual" whose key is, say,
         * SIGN sets signInConfig and also adds a ManualConfig. Fields that are missing become "无".
         * The lists stay null until the first entry that needs them appears.
         */
        fun convertResponseToPracticeRequest(response: JsonArray?): PracticeRequest? {
            //读取频率字段，缺省为“无”
            fun JsonObject?.rateOf(key: String): String =
                this?.get(key)?.takeIf { !it.isJsonNull }?.asString ?: "无"

            // Filled in place: each matching key overwrites its config field, so when a key
            // repeats, the last entry wins.
            val practiceRequest = PracticeRequest()
            // Kept as local vars and assigned at the end. A PracticeRequest field is set to null,
            // not to an empty list, when no entry contributed.
            var manualList: ArrayList<ManualConfig>? = null
            var protocolList: ArrayList<ProtocolConfig>? = null
            response?.let {
                for (element in response) {
                    when (element.asJsonObject?.get("key")?.asString) {
                        "NEED_SECURE_PROTOCOL" -> {
                            // Only value.isNeedSecureProtocol == 1 adds a row, so any other value
                            // or a missing one leaves the list unchanged.
                            if (element.asJsonObject?.get("value")?.asJsonObject?.get("isNeedSecureProtocol")?.asInt == 1) {
                                if (protocolList == null) {
                                    protocolList = ArrayList()
                                }
                                protocolList?.run {
                                    add(
                                        ProtocolConfig(
                                            element.asJsonObject?.get("materialName")?.asString ?: "无",
                                            "是"
                                        )
                                    )
                                }
                            }
                        }
                        "JOURNAL" -> {
                            // studentManager is read with has() before asString, so a missing
                            // field becomes "无" instead of a null dereference.
                            val value = element.asJsonObject?.get("value")?.asJsonObject
                            val studentManager = if (value?.has("studentManager") == true) {
                                value.get("studentManager").asString
                            } else {
                                "无"
                            }
                            val materialName = element.asJsonObject.get("materialName")?.asString
                                ?: "无"
                            // value may be null here; rateOf is an extension on a nullable
                            // JsonObject and then returns "无".
                            val rate = value.rateOf("reportRate")
                            practiceRequest.journalConfig =
                                JournalConfig(materialName, studentManager, rate)

                        }
                        "SIGN" -> {
                            val value = element.asJsonObject?.get("value")?.asJsonObject
                            val studentManager = if (value?.has("studentManager") == true) {
                                value.get("studentManager").asString
                            } else {
                                "无"
                            }
                            // signWay codes: 1 is location, 2 is photo, 3 is both; any other code
                            // or a missing field shows "无".
                            val signWay =
                                when (value?.get("signWay")?.asInt) {
                                    1 -> {
                                        "定位"
                                    }
                                    2 -> {
                                        "拍照"
                                    }
                                    3 -> {
                                        "定位+拍照"
                                    }
                                    else -> "无"
                                }
                            val rate = value.rateOf("signRate")


                            practiceRequest.signInConfig =
                                SignInConfig(studentManager, signWay, rate)
                        }

                        "ALLOW_CHANGE" -> {
                            val value =
                                element.asJsonObject?.get("value")?.asJsonObject

                            // Only the integer 1 counts as allowed; 0, other numbers or a missing
                            // field all give "否".
                            val isAllowChange =
                                if (value?.get("isAllowChange")?.asInt == 1) "是" else "否"

                            practiceRequest.changeConfig = ChangeConfig(isAllowChange)
                        }

                        "SCORE" -> {
                            val value = element.asJsonObject?.get("value")?.asJsonObject

                            // Grading scheme codes 0, 1 and 2 map to the five-star, percentage and
                            // grade-band labels; anything else is "无".
                            val scoreType = when (value?.get("way")?.asInt) {
                                0 -> "五星制"
                                1 -> "百分制"
                                2 -> "优良中差制"
                                else -> "无"
                            }
                            // When peopleToScores is absent, get returns null and Gson's fromJson
                            // on a null element returns null, so ScoreConfig receives a null list.
                            val scores: ArrayList<String>? = Gson().fromJson(
                                value?.get("peopleToScores"),
                                object : TypeToken<ArrayList<String>>() {}.type
                            )
                            practiceRequest.scoreConfig = ScoreConfig(scoreType, scores)
                        }

                        "EARLY_WARNING" -> {
                            // The whole entry, not just its value, is parsed into
                            // EarlyWarningConfig, and only its value field is kept as the
                            // warnings.
                            practiceRequest.warnings = Gson().fromJson(
                                element,
                                StudentTaskResponse.EarlyWarningConfig::class.java
                            ).value

                        }
                    }
                    // The type check against JsonNull comes first because a JSON null does not
                    // support asString. JOURNAL is left out here because the when above already
                    // turned it into journalConfig.
                    val type = element.asJsonObject?.get("type")
                    if (type !is JsonNull && type?.asString == "manual" && element.asJsonObject.get("key")?.asString != "JOURNAL"
                    ) {
                        val value = element.asJsonObject?.get("value")?.asJsonObject
                        val studentManager = if (value?.has("studentManager") == true) {
                            value.get("studentManager").asString
                        } else {
                            "无"
                        }

                        // Every qualifying manual entry adds one ManualConfig, in array order,
                        // with its materialName and its studentManager or "无".
                        if (manualList == null) {
                            manualList = ArrayList()
                        }
                        manualList?.run {
                            add(
                                ManualConfig(
                                    element.asJsonObject?.get("materialName")?.asString ?: "无",
                                    studentManager
                                )
                            )
                        }

                    } else if (element.asJsonObject.get("key")?.asString == "INTERNSHIP_DOC"

                    ) {

                        // INTERNSHIP_DOC shares the protocol list with NEED_SECURE_PROTOCOL, each
                        // row marked "是", but only when value.isNeedDoc == 1.
                        if (element.asJsonObject?.get("value")?.asJsonObject?.get("isNeedDoc")?.asInt == 1) {
                            if (protocolList == null) {
                                protocolList = ArrayList()
                            }
                            protocolList?.run {
                                add(
                                    ProtocolConfig(
                                        element.asJsonObject?.get("materialName")?.asString ?: "无",
                                        "是"
                                    )
                                )
                            }
                        }

                    } else if (element.asJsonObject?.get("key")?.asString == "PROTOCOL") {
                        // A PROTOCOL entry creates the list even when its template array is empty
                        // or missing. protocolConfigs then ends up as an empty list instead of
                        // null.
                        if (protocolList == null) {
                            protocolList = ArrayList()
                        }
                        val protocolTemplates = element.asJsonObject.get("value")?.asJsonArray
                        protocolTemplates?.forEach {

                            val templateName = it.asJsonObject.get("templateName")

                            // The SIGNSECUREPROTOCOL template does not become a list row; it sets
                            // securityProtocolConfig. Every other template adds a row named by its
                            // resName.
                            if(templateName.asString=="SIGNSECUREPROTOCOL"){
                                practiceRequest.securityProtocolConfig=SecurityProtocolConfig("是")
                            }else{
                                protocolList?.run {
                                    add(
                                        ProtocolConfig(
                                            it.asJsonObject?.get("resName")?.asString ?: "无",
                                            "是"
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

            }
            // These lists are assigned here, after the loop, because they were collected in
            // locals.
            practiceRequest.manualConfigs = manualList
            practiceRequest.protocolConfigs = protocolList
            return practiceRequest
        }

        /**
         * Builds one list item per task in input order; null input gives an empty list.
         */
        fun convertResponseToTaskListItemVO(data: List<StudentTaskResponse.TaskDetail>?): List<TaskListItemVO> {
            val list: ArrayList<TaskListItemVO> = ArrayList()
            data?.forEach { task ->
                list.add(
                    TaskListItemVO(
                        task.id,
                        task.title,
                        convertTaskStatus(task),
                        convertConfigs(task),
                        task.taskStartTime,
                        task.taskFinishTime
                    )
                )
            }
            return list
        }

        /**
         * Code 4 always comes first. Known keys add fixed codes, five keys add nothing, and any
         * other key adds 2, once per occurrence. For example, "SIGN,JOURNAL,SCORE" gives [4, 1, 2,
         * 5]. An empty configDetails string splits into one empty key and gives [4, 2]. A null
         * configDetails gives just [4].
         */
        private fun convertConfigs(it: StudentTaskResponse.TaskDetail): ArrayList<Int> {
            val visibleConfigs: ArrayList<Int> = ArrayList()
            visibleConfigs.add(4)
            it.configDetails?.split(",")?.forEach { config ->
                when (config) {
                    "SIGN" -> {
                        visibleConfigs.add(1)
                    }
                    "INTERNSHIP_RESULT" -> {
                        visibleConfigs.add(6)
                    }
                    "ALLOW_CHANGE" -> {
                        visibleConfigs.add(3)
                    }
                    "SCORE" -> {
                        visibleConfigs.add(5)
                    }
                    "SIGNSECUREPROTOCOL"->{

                    }
                    "NEED_SECURE_PROTOCOL"->{

                    }
                    "INTERNSHIP_DOC"->{

                    }
                    "PROTOCOL"->{

                    }
                    "EARLY_WARNING"->{

                    }

                    else -> {
                        visibleConfigs.add(2)
                    }
                }
            }
            return visibleConfigs
        }

        /**
         * Turns the task's raw status into the code list items use: -1→6, -2→1, 0 or 3→2, 1→3,
         * 9→4, and 8 or any other value→5.
         */
        private fun convertTaskStatus(it: StudentTaskResponse.TaskDetail): Int {
            return when (it.status) {
                -1 -> 6
                -2 -> 1
                0, 3 -> 2
                1 -> 3
                9 -> 4
                8 -> 5
                else -> 5
            }
        }

        /**
         * Reads only the first entry of taskVOS, so the list must not be empty. Documents are
         * built before configs are derived. The configs overload writes configDetails on that
         * taskVO, and the score and result sections are created only when codes 5 and 6 are
         * present.
         */
        fun convertResponseToTaskDetailVO(response: TaskDetailResponse): TaskDetailVO {
            val taskVO = response.taskVOS[0]
            val documents: ArrayList<Document> = convertDoc(response)
            val configs: ArrayList<Int> = convertConfigs(taskVO, response.taskStudentConfigDetail)
            return  TaskDetailVO(
                taskVO.id,
                taskVO.title,
                convertTaskStatus(taskVO),
                taskVO.taskStartTime,
                taskVO.taskFinishTime,
                configs,
                taskVO.typeName,
                taskVO.taskGroup.modeName,
                taskVO.taskGroup.groupName,
                taskVO.taskGroup.taskTeacherList,
                CompanyVO(
                    taskVO.taskGroup.address,
                    taskVO.taskGroup.contactName,
                    taskVO.taskGroup.cooperationStartTime?.let {
                        // Same month-precision format as the apply view. The other company fields
                        // are taken directly from the task group, and a missing baseName shows
                        // "无".
                        TimeUtils.millis2String(
                            it,
                            SimpleDateFormat("yyyy年MM月", Locale.getDefault())
                        )
                    },
                    arrayListOf(),
                    null,
                    taskVO.taskGroup.baseName ?: "无",
                    taskVO.taskGroup.aveSalary,
                    taskVO.taskGroup.contactTel,
                    taskVO.taskGroup.description,
                    null,
                    isEmpty = false,
                    taskVO.taskGroup.commonPost
                ),
                documents,
                taskVO.taskGroup.groupId,
                convertScoreInfo(configs,response.studentAttaches),
                convertResultInfo(configs,response.studentAttaches)
            )
        }

        /**
         * Returns null unless code 6 (INTERNSHIP_RESULT) is in configs. Otherwise it returns a
         * ResultInfo, empty when no student attachment has that key. Only the first matching
         * attachment is used, and its files become read-only uploads.
         */
        private fun convertResultInfo(
            configs: ArrayList<Int>,
            studentAttaches: ArrayList<StudentTaskResponse.StudentAttach>?
        ):TaskDetailVO.ResultInfo? {
            if(configs.contains(6)){
                val resultInfo = TaskDetailVO.ResultInfo()
                val studentAttach =
                    studentAttaches?.firstOrNull { it.key == "INTERNSHIP_RESULT" }
                if (studentAttach != null) {
                    resultInfo.uploadFiles.addAll(studentAttach.value?.map{
                        val uploadFile = UploadFile(true)
                        uploadFile.editAble=false
                        val  uploadResource= UploadResource(it.resPath, it.id ?: "")
                        uploadResource.resName=it.resName
                        uploadResource.lisitPath=it.lisitPath
                        uploadFile.uploadResource=uploadResource
                        // The display path is the list path followed by the resource path; the
                        // score variant below does not set it.
                        uploadFile.path= it.lisitPath + it.resPath
                        uploadFile
                    }.orEmpty())

                }
                return resultInfo
            }else{
                return null
            }
        }

        /**
         * Same shape as convertResultInfo, but keyed on code 5 and the "SCORE" attachment, and the
         * file path is left unset.
         */
        private fun convertScoreInfo(
            configs: ArrayList<Int>,
            studentAttaches: ArrayList<StudentTaskResponse.StudentAttach>?
        ) :TaskDetailVO.ScoreInfo?{
            if(configs.contains(5)){
                val scoreInfo = TaskDetailVO.ScoreInfo()
                val studentAttach =
                    studentAttaches?.firstOrNull { it.key == "SCORE" }
                if (studentAttach != null) {
                    scoreInfo.uploadFiles.addAll(studentAttach.value?.map{
                        val uploadFile = UploadFile(true)
                        uploadFile.editAble=false
                        val  uploadResource= UploadResource(it.resPath, it.id ?: "")
                        uploadResource.resName=it.resName
                        uploadResource.lisitPath=it.lisitPath
                        uploadFile.uploadResource=uploadResource
                        uploadFile
                    }.orEmpty())

                }
                return scoreInfo
            }else{
                return null
            }
        }

        /**
         * Joins the entry keys into a comma string and stores it on taskVO before reusing the
         * string-based overload. So this call changes taskVO.configDetails as a side effect. An
         * entry without a key adds an empty key, which maps to code 2.
         */
        private fun convertConfigs(
            taskVO: StudentTaskResponse.TaskDetail,
            configs: JsonArray
        ): ArrayList<Int> {
            taskVO.configDetails = configs.joinToString(",") {
                it.asJsonObject?.get("key")?.asString ?: ""
            }
            return convertConfigs(taskVO)
        }

        /**
         * Builds documents in two passes. The first pass creates one Document per required config
         * entry, each tagged with a plugin key. The second pass attaches the student's uploaded
         * files to the first document whose plugin key matches the attachment key.
         */
        private fun convertDoc(response: TaskDetailResponse): ArrayList<Document> {
            val documents: ArrayList<Document> = ArrayList()
            response.taskStudentConfigDetail.forEach {
                val asJsonObject = it.asJsonObject
                // Document and NEED_SECURE_PROTOCOL entries count only when their need flag is 1;
                // their plugin key is the entry key itself.
                if (asJsonObject?.get("key")?.asString=="INTERNSHIP_DOC"&&asJsonObject?.get("value")?.asJsonObject?.get("isNeedDoc")?.asInt==1) {
                    documents.add(Document(asJsonObject.get("materialName")?.asString ?: "无", null,"INTERNSHIP_DOC"))
                }else if (asJsonObject?.get("key")?.asString=="NEED_SECURE_PROTOCOL"&&asJsonObject?.get("value")?.asJsonObject?.get("isNeedSecureProtocol")?.asInt==1) {
                    documents.add(Document(asJsonObject.get("materialName")?.asString ?: "无", null,"NEED_SECURE_PROTOCOL"))
                }else if (asJsonObject?.get("key")?.asString == "PROTOCOL") {
                    val result = asJsonObject.get("value")?.asJsonArray
                    result?.forEach {
                        val jsonObject = it.asJsonObject
                        // Templates are de-duplicated by templateName. A later template with the
                        // same name updates the template and name of the existing document instead
                        // of adding a second one.
                        var document =
                            documents.firstOrNull { doc ->
                                doc.pluginKey == jsonObject.get("templateName")
                                    ?.asString
                            }
                        val document2 = Document(
                            jsonObject.get("resName")?.asString ?: "无",
                            UploadResource(jsonObject.get("id")?.asString),
                            jsonObject.get("templateName").asString
                        )
                        // A new document is added only when no earlier one matched; otherwise
                        // document2 is used only to copy its fields.
                        if (document == null) {
                            documents.add(document2)
                        }else{
                            document.apply {
                                template = document2.template
                                name = document2.name
                            }
                        }
                    }
                }
            }
            // Attachments whose key matches no document are dropped. Each matched file is added as
            // a read-only upload, and repeated attachments with the same key all add files to one
            // document.
            response.studentAttaches?.forEach {
                val document = documents.find { doc ->
                    it.key == doc.pluginKey
                }

                document?.apply {
                    uploadFiles.addAll(it.value.map {
                        val uploadFile = UploadFile(true)
                        uploadFile.editAble=false
                        uploadFile.uploadResource = UploadResource(
                            it.resPath,
                            it.id ?: ""
                        ).apply {
                            lisitPath = it.lisitPath
                            resName = it.resName
                        }
                        // Paths are joined the same way as in convertResultInfo, list path first
                        // and resource path second.
                        uploadFile.path = uploadFile.uploadResource?.lisitPath + uploadFile.uploadResource?.resPath
                        uploadFile
                    })
                }

            }
            return documents
        }

        /**
         * Collects manual materials with their upload ids, and adds a label-only row for JOURNAL
         * and for SUMMARY at most once each. If a JOURNAL entry is also typed "manual", the first
         * check already adds it with key JOURNAL, so the later none-check skips the label row.
         */
        fun convertResponseToPracticeManualVO(response: TaskDetailResponse?): List<PracticeManual> {
            val materials = ArrayList<PracticeManual>()
            response?.run {

                // A null response or config array gives an empty list. Entries keep array order,
                // and a missing name or key becomes an empty string.
                this.taskStudentConfigDetail?.forEach {
                    val item = it.asJsonObject
                    if (item.get("type")?.asString == "manual") {
                        materials.add(
                            PracticeManual(
                                item.get("materialName")?.asString ?: "",
                                UploadResource(
                                    item.get("value")?.asJsonObject?.get("uploadId")?.asString
                                ),
                                item.get("key")?.asString ?: "",
                            )
                        )
                    }
                    if (item.get("key")?.asString == "JOURNAL" && materials.none {
                            it.key == "JOURNAL"
                        }
                    ) {
                        materials.add(
                            PracticeManual(
                                item.get("label")?.asString ?: "",
                                null,
                                item.get("key")?.asString ?: "",
                            )
                        )
                    }
                    if (item.get("key")?.asString == "SUMMARY" && materials.none {
                            it.key == "SUMMARY"
                        }
                    ) {
                        materials.add(
                            PracticeManual(
                                item.get("label")?.asString ?: "",
                                null,
                                item.get("key")?.asString ?: "",
                            )
                        )
                    }
                }


            }
            return materials
        }
    }

    /**
     * Adapts a Boolean result into a student flag; a null or false data field both give false.
     */
    abstract class RegisterValidate : ResultCallback<Boolean>() {

        abstract fun onResponse(isStudent: Boolean)

        override fun onResponse(result: com.elvavio.android.app.model.Result<Boolean>) {
            onResponse(result.data == true)
        }
    }

    /**
     * Copies only userType, status and mobile into a new User, and also passes the untouched
     * result. The result must carry a user, or the !! throws.
     */
    abstract class UserResultCallback(loginBtn: TextView?) : AutoLoginErrorResultCallback(loginBtn) {
        abstract fun onResponse(
            user: User,
            rawResult: com.elvavio.android.app.model.Result<Any>
        )

        override fun onResponse(result: com.elvavio.android.app.model.Result<Any>) {
            onResponse(User().apply {
                userType = result.user!!.userType
                status = result.user!!.status
                mobile = result.user!!.mobile
            }, result)
        }
    }

    /**
     * Passes only the token on to the subclass; unlike the user callback, this one requires a
     * non-null button.
     */
    abstract class LoginResultCallback(loginBtn: TextView) :
        AutoLoginErrorResultCallback(loginBtn) {
        override fun onResponse(result: com.elvavio.android.app.model.Result<Any>) {
            onResponse(result.token)
        }

        abstract fun onResponse(token: String)
    }

    /**
     * Shared failure handling for login flows. The server message is shown as a short toast, and
     * the button gets its text back (by default "登录") and is enabled again. When no button is
     * given, only the toast appears.
     */
    abstract class AutoLoginErrorResultCallback(
        val btn: TextView? = null,
        private val btnContent: String = "登录"
    ) :
        ResultCallback<Any>() {
        override fun onFailure(code: Int, msg: String) {
            ToastUtils.showShort(msg)
            resetLoginBtn()
        }

        private fun resetLoginBtn() {
            btn?.text = btnContent
            btn?.isEnabled = true
        }
    }


}
