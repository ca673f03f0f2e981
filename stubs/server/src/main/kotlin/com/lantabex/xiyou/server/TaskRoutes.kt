package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The teacher's tasks: what a new task is made of (practice types and ways, bases, tutors, the
 * organisation tree and its students, the school's attachments), the new task itself, the task
 * list, a task's details and its students. Tasks are rows of `tasks`, as the app's Task reads them.
 */
fun taskRoutes(store: Store): Map<String, Route> {
    fun signedIn(call: Call, answer: (JsonObject) -> okhttp3.mockwebserver.MockResponse) =
        call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun dataPage(all: List<JsonElement>, call: Call) = ok(JsonArray().apply {
        val rows = call.param("rows")?.toInt() ?: 48
        all.drop(((call.param("page")?.toInt() ?: 1) - 1) * rows).take(rows).forEach { add(it) }
    }) { addProperty("totalRows", all.size) }
    fun array(rows: List<JsonElement>) = JsonArray().apply { rows.forEach { add(it) } }
    fun students(task: JsonObject): List<JsonElement> =
        (task.getAsJsonArray("taskStudentList") + task.getAsJsonArray("taskGroupVOList").flatMap { it.asJsonObject.getAsJsonArray("taskStudentList") })
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    return mapOf(
        "api/center/internshipConfig/listForInternshipType" to { _ -> ok(store.table("practiceTypes")) },
        "api/center/internshipConfig/getInternshipTypeByTypeId" to { call ->
            ok(array(store.rows("practiceWays").filter { it.str("typeId") == call.param("internshipTypeId") }))
        },
        "api/center/base/list" to { call -> dataPage(store.rows("bases"), call) },
        "api/task/getSchoolAttaches.json" to { _ -> ok(store.table("attaches")) },
        "api/sys/user/getSchoolUser" to { call ->
            signedIn(call) { user ->
                ok {
                    add("userEntities", array(store.rows("users").filter { it.long("userType") == 1L && it.str("schoolId") == user.str("schoolId") }
                        .map { JsonObject().apply { add("id", it.get("id")); add("realName", it.get("realName")); add("userName", it.get("username")) } }))
                }
            }
        },
        "api/node/childList" to { _ -> ok(store.table("nodes")) },
        "api/user/student/select" to { call ->
            signedIn(call) { user ->
                ok(array(store.rows("users").filter {
                    it.long("userType") == 2L && it.str("schoolId") == user.str("schoolId") &&
                            it.str("nodePaths")?.split(",")?.contains(call.param("queryNodeId")) == true
                }.map { JsonObject().apply { addProperty("userId", it.str("id")); listOf("realName", "sid", "nodePaths").forEach { f -> add(f, it.get(f)) } } }))
            }
        },
        "api/task/edit" to { call ->
            signedIn(call) { user ->
                val request = call.json!!.asJsonObject
                fun studentsOf(list: JsonArray?) = array(list?.map { s -> s.asJsonObject.public("isSelect", "groupName") } ?: emptyList())
                val groups = request.getAsJsonArray("taskGroupList").mapIndexed { i, g ->
                    val group = g.asJsonObject
                    val attaches = group.getAsJsonArray("attachesArr").map { it.asLong }
                    JsonObject().apply {
                        addProperty("id", i + 1)
                        listOf("groupName", "tutorId", "tutorName", "baseId", "baseName", "contactName", "contactTel", "modeId", "modeName",
                            "taskTimeRange", "taskTimeRanges").forEach { f -> group.get(f)?.let { add(f, it) } }
                        add("uploadResources", array(store.rows("attaches").filter { it.long("id") in attaches }))
                        add("taskStudentList", studentsOf(group.getAsJsonArray("selectStudents")))
                    }
                }
                val ranges = groups.flatMap { it.getAsJsonArray("taskTimeRanges")?.map { r -> r.asJsonArray } ?: emptyList() }
                store.insert("tasks", JsonObject().apply {
                    listOf("title", "description", "typeId", "typeName", "arrangeType", "noticeWay", "enrollStartTime", "enrollFinishTime")
                        .forEach { f -> request.get(f)?.let { add(f, it) } }
                    addProperty("status", 1)
                    add("creatorId", user.get("id"))
                    ranges.minOfOrNull { it[0].asString }?.let { addProperty("taskStartTime", day.parse(it)!!.time) }
                    ranges.maxOfOrNull { it[1].asString }?.let { addProperty("taskFinishTime", day.parse(it)!!.time + 86399999) }
                    add("taskGroupVOList", array(groups))
                    add("taskStudentList", studentsOf(request.getAsJsonArray("taskStudentList")))
                })
                ok()
            }
        },
        "api/task/findTaskPageList.json" to { call ->
            dataPage(store.rows("tasks").filter { t -> call.param("status")?.let { it == t.str("status") } ?: true }.reversed(), call)
        },
        "api/task/list.json" to { call -> ok(array(store.rows("tasks").filter { it.str("id") == call.param("id") })) },
        "api/task/queryTaskStudent" to { call ->
            dataPage(store.rows("tasks").firstOrNull { it.str("id") == call.param("taskId") }?.let(::students) ?: emptyList(), call)
        },
    )
}
