package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * The student's main screen: the home page (top task, adverts, score entrance, excellent essays
 * and their sharing), the campus-recruitment flag of the jobs tab, and the pages of the "me" tab
 * (profile, avatar upload, sign-in places, leave requests, manuals, jobs, scores).
 */
fun studentMainRoutes(store: Store): Map<String, Route> {
    fun userId(call: Call) = call.user?.long("id")
    fun JsonObject.forUser(field: String, id: Long?) = getAsJsonArray(field)?.any { it.asLong == id } == true
    fun mine(call: Call, table: String, owner: String = "userId", filter: (JsonObject) -> Boolean = { true }) =
        ok(JsonArray().apply { store.rows(table).filter { it.long(owner) == userId(call) && filter(it) }.forEach { add(it) } })

    return mapOf<String, Route>(
        "api/sys/user/info" to { call ->
            call.user?.let { ok { add("user", it.public("password")) } } ?: error(50001, "登录已失效，请重新登录")
        },
        // The enrolment task the student put on the home page ("top" lists who did).
        "api/enrollTask/getEnrollTopTask" to { call ->
            val enroll = store.rows("enrollTasks").firstOrNull { it.forUser("top", userId(call)) }
            ok(JsonObject().apply { if (enroll != null) add("enroll", enroll.public("top")) })
        },
        "api/task/getTopTask" to { call ->
            ok(JsonArray().apply { store.rows("tasks").filter { it.forUser("top", userId(call)) }.forEach { add(it.public("top")) } })
        },
        "api/practice/appShowPractice" to { call ->
            val school = call.user?.long("schoolId")
            ok(store.rows("practiceSettings").firstOrNull { it.long("schoolId") == school }?.public("schoolId"))
        },
        "api/advPosition/activateList" to { _ -> ok(store.table("advPositions")) },
        // Excellent essays, most read first, a page at a time (data: the page, totalRows: all).
        "api/manual/getExcellentList" to { call ->
            val rows = call.param("rows")!!.toInt()
            val all = store.rows("essays").sortedByDescending { it.str("readTime") }
            val page = all.drop((call.param("page")!!.toInt() - 1) * rows).take(rows)
            ok(JsonArray().apply { page.forEach { add(it.public("fullContent")) } }) { addProperty("totalRows", all.size) }
        },
        "api/journal/selectChoicenessDetails" to { call ->
            store.rows("essays").firstOrNull { it.str("id") == call.param("id") }?.let { ok(it) } ?: error(40004, "作品不存在")
        },
        // A share is recorded; its link is the page that shows the shared item.
        "api/share/sendShare" to { call ->
            val share = store.insert("shares", JsonObject().apply {
                addProperty("resId", call.param("resId"))
                addProperty("type", call.param("type"))
                addProperty("userId", userId(call))
            })
            ok(com.google.gson.JsonPrimitive(call.request.requestUrl!!.resolve("/share/" + share.long("id"))!!.toString()))
        },
        "api/companyJob/haveSchoolRecruitmentJob" to { call ->
            val school = call.user?.long("schoolId")
            ok(JsonObject().apply {
                addProperty("have", store.rows("jobs").any { it.long("schoolId") == school && it.str("jobSource") == "0" })
            })
        },
        "api/openRegistered/updatePersonalInfo" to { call ->
            val user = call.user ?: return@to error(50001, "登录已失效，请重新登录")
            user.addProperty("nickName", call.json!!.asJsonObject.get("nickName").asString)
            ok()
        },
        // A multipart upload: the file is kept and served back at its resPath.
        "api/fileUpload" to { call ->
            val (name, bytes) = call.file() ?: return@to error(40000, "没有文件")
            val file = store.insert("files", JsonObject().apply {
                addProperty("resName", name)
                addProperty("data", java.util.Base64.getEncoder().encodeToString(bytes))
            })
            file.addProperty("resPath", "api/file/download?id=" + file.long("id"))
            ok(file.public("data"))
        },
        "api/file/download" to { call ->
            store.rows("files").firstOrNull { it.str("id") == call.param("id") }?.let {
                MockResponse().setBody(okio.Buffer().write(java.util.Base64.getDecoder().decode(it.str("data"))))
            } ?: MockResponse().setResponseCode(404)
        },
        "api/user/info/updateAvatar" to { call ->
            call.user?.addProperty("icon", call.param("avatar"))
            ok()
        },
        "api/signBind/mySignBind" to { call -> mine(call, "signAddresses") },
        "api/approval/listForApp" to { call -> mine(call, "approvals", "applyUserId") { it.str("applyType") == call.param("applyType") } },
        "api/manual/findMyManualTypeList" to { call -> mine(call, "manualTypes") },
        // Applications by status (2: invited to an interview), and collected jobs.
        "api/jobApplication/getMyApplication" to { call ->
            mine(call, "jobApplications", filter = { call.param("status") == null || it.str("status") == call.param("status") })
        },
        "api/companyJob/getJobCollections" to { call -> mine(call, "jobCollections") },
        "api/survey/api/surveyLog/save" to { call ->
            store.insert("surveyAnswers", call.json!!.asJsonObject.apply { addProperty("userId", userId(call)) })
            ok()
        },
        "api/appPracticeManager/myList/1" to { call -> score(store, call, 1) },
        "api/appPracticeManager/myList/2" to { call -> score(store, call, 2) },
        "api/appPracticeManager/myList/3" to { call -> score(store, call, 3) },
    ) + store.rows("surveys").associate { survey ->
        // A survey is answered without the envelope, as the app's Questionnaire.
        "api/survey/api/surveys/" + survey.long("id") to { _ ->
            MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(survey.toString())
        }
    }
}

/** The user's scores of a kind (1 practice points, 2 credits, 3 innovation): the items and their total. */
private fun score(store: Store, call: Call, subSystem: Int): MockResponse {
    val items = store.rows("scores").filter { it.long("userId") == call.user?.long("id") && it.long("subSystem") == subSystem.toLong() }
    return ok(JsonObject().apply {
        addProperty("totalScore", items.sumOf { it.get("score").asDouble })
        add("list", JsonArray().apply { items.forEach { add(it) } })
    })
}

/** The file part of a multipart request: its file name and bytes. */
private fun Call.file(): Pair<String, ByteArray>? {
    val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: return null
    val body = request.body.clone().readByteArray()
    val text = String(body, Charsets.ISO_8859_1)
    return text.split("--$boundary").firstNotNullOfOrNull { part ->
        val name = Regex("filename=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: return@firstNotNullOfOrNull null
        name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }
}
