package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * The student's main screen: the home page (top task, adverts, score entrance, an excellent essay
 * in full), the campus-recruitment flag of the jobs tab, and the pages of the "me" tab
 * (profile, avatar, leave requests, manuals, jobs, scores).
 */
fun studentMainRoutes(store: Store): Map<String, Route> {
    fun userId(call: Call) = call.user?.long("id")
    fun mine(call: Call, table: String, owner: String = "userId", filter: (JsonObject) -> Boolean = { true }) =
        ok(JsonArray().apply { store.rows(table).filter { it.long(owner) == userId(call) && filter(it) }.forEach { add(it) } })

    // The task becomes the student's only top task, of either kind.
    fun moveToTop(call: Call, table: String, key: String, param: String): MockResponse {
        val user = userId(call) ?: return error(50001, "登录已失效，请重新登录")
        val task = store.rows(table).firstOrNull { it.str(key) == call.param(param) } ?: return error(40004, "该任务已不存在")
        (store.rows("enrollTasks") + store.rows("tasks")).forEach { row -> row.getAsJsonArray("top")?.removeAll { it.asLong == user } }
        (task.getAsJsonArray("top") ?: JsonArray().also { task.add("top", it) }).add(user)
        return ok()
    }

    return mapOf<String, Route>(
        // The enrolment task the student put on the home page ("top" lists who did).
        "api/enrollTask/getEnrollTopTask" to { call ->
            val enroll = store.rows("enrollTasks").firstOrNull { it.forUser("top", userId(call)) }
            ok(JsonObject().apply { if (enroll != null) add("enroll", enroll.public("top")) })
        },
        "api/enrollTask/setEnrollTopTask" to { call -> moveToTop(call, "enrollTasks", "enrollTaskId", "enrollTaskId") },
        "api/task/setTopTask" to { call -> moveToTop(call, "tasks", "id", "taskId") },
        "api/practice/appShowPractice" to { call ->
            val school = call.user?.long("schoolId")
            ok(store.rows("practiceSettings").firstOrNull { it.long("schoolId") == school }?.public("schoolId"))
        },
        "api/advPosition/activateList" to { _ -> ok(store.table("advPositions")) },
        "api/journal/selectChoicenessDetails" to { call ->
            store.rows("essays").firstOrNull { it.str("id") == call.param("id") }?.let { ok(it) } ?: error(40004, "作品不存在")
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
        "api/user/info/updateAvatar" to { call ->
            call.user?.addProperty("icon", call.param("avatar"))
            ok()
        },
        "api/approval/listForApp" to { call ->
            ok(JsonArray().apply {
                store.rows("approvals").filter { it.long("studentId") == userId(call) && it.str("applyType") == call.param("applyType") }
                    .forEach { add(it.deepCopy().apply { add("applyId", get("id")) }) }
            })
        },
        "api/manual/findMyManualTypeList" to { call -> mine(call, "myManualTypes") },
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
    val items = store.rows("practiceScores").filter { it.long("userId") == call.user?.long("id") && it.long("subSystem") == subSystem.toLong() }
    return ok(JsonObject().apply {
        addProperty("totalScore", items.sumOf { it.get("score").asDouble })
        add("list", JsonArray().apply { items.forEach { add(it) } })
    })
}
