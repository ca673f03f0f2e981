package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale

private val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

private fun array(rows: List<JsonElement>) = JsonArray().apply { rows.forEach { add(it) } }

/** A file of the store as the app's Attach reads it. */
private fun attach(file: JsonObject) = JsonObject().apply {
    add("id", file.get("id"))
    add("resName", file.get("resName"))
    addProperty("resPath", "api/fileDownload?id=" + file.str("id"))
}

/** The ids of the organisation nodes from the root down to this one, comma-separated. */
private fun nodePaths(store: Store, nodeId: String?): String? {
    val node = store.rows("nodes").firstOrNull { it.str("id") == nodeId } ?: return null
    return listOfNotNull(nodePaths(store, node.str("parentId")), node.str("id")).joinToString(",")
}

private fun student(store: Store, user: JsonObject) = JsonObject().apply {
    addProperty("userId", user.str("id"))
    listOf("realName", "sid").forEach { f -> add(f, user.get(f)) }
    addProperty("nodePaths", nodePaths(store, user.str("nodeId")))
}

/**
 * A row of `tasks` as the teacher's Task reads it: the period in ms, the groups with their tutor,
 * attachments and students (their `taskStudents` rows), and the students a sign-up task is open to.
 */
internal fun teacherTask(store: Store, task: JsonObject) = JsonObject().apply {
    listOf("id", "title", "description", "typeName", "arrangeType", "status").forEach { f -> task.get(f)?.let { add(f, it) } }
    task.str("taskStartTime")?.let { addProperty("taskStartTime", day.parse(it)!!.time) }
    task.str("taskFinishTime")?.let { addProperty("taskFinishTime", day.parse(it)!!.time + 86399999) }
    add("taskGroupVOList", array((task.getAsJsonArray("groups") ?: JsonArray()).map { it.asJsonObject }.map { group ->
        JsonObject().apply {
            listOf("groupId", "groupName", "baseName", "modeName", "taskTimeRange").forEach { f -> group.get(f)?.let { add(f, it) } }
            group.getAsJsonArray("teacherIds").firstOrNull()?.let { addProperty("tutorName", store.userById(it.asLong)?.str("realName")) }
            val attaches = group.getAsJsonArray("attaches")?.map { it.asString } ?: emptyList()
            add("uploadResources", array(store.rows("files").filter { it.str("id") in attaches }.map(::attach)))
            add("taskStudentList", array(store.rows("taskStudents").filter { it.long("taskId") == task.long("id") && it.long("groupId") == group.long("groupId") }
                .mapNotNull { store.userById(it.long("studentId")!!) }.map { student(store, it) }))
        }
    }))
    add("taskStudentList", array(task.getAsJsonArray("studentIds")?.mapNotNull { store.userById(it.asLong) }?.map { student(store, it) } ?: emptyList()))
}

/**
 * The teacher's new task: what it is made of (practice types and ways, bases, the school's
 * attachments, the organisation tree and its students), the task itself, stored in `tasks` as the
 * student's task list reads it (a plan group's students get their `taskStudents` rows), and its details.
 */
fun teacherTaskRoutes(store: Store): Map<String, Route> {
    fun signedIn(call: Call, answer: (JsonObject) -> okhttp3.mockwebserver.MockResponse) =
        call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun tree(parentId: String?, level: Int): JsonArray = array(store.rows("nodes").filter { it.str("parentId") == parentId }.map {
        JsonObject().apply {
            add("id", it.get("id"))
            add("label", it.get("name"))
            addProperty("level", level)
            add("children", tree(it.str("id"), level + 1))
        }
    })

    return mapOf(
        "api/center/internshipConfig/listForInternshipType" to { _ -> ok(store.table("practiceTypes")) },
        "api/center/internshipConfig/getInternshipTypeByTypeId" to { call ->
            ok(array(store.rows("practiceWays").filter { it.str("typeId") == call.param("internshipTypeId") }))
        },
        "api/center/base/list" to { call ->
            val rows = call.param("rows")?.toInt() ?: 48
            val all = store.rows("bases")
            ok(array(all.drop(((call.param("page")?.toInt() ?: 1) - 1) * rows).take(rows))) { addProperty("totalRows", all.size) }
        },
        "api/task/getSchoolAttaches.json" to { call ->
            signedIn(call) { user -> ok(array(store.rows("files").filter { it.str("schoolId") == user.str("schoolId") }.map(::attach))) }
        },
        "api/node/childList" to { _ -> ok(tree(null, 0)) },
        "api/user/student/select" to { call ->
            signedIn(call) { user ->
                ok(array(store.rows("users").filter {
                    it.long("userType") == 2L && it.str("schoolId") == user.str("schoolId") &&
                            nodePaths(store, it.str("nodeId"))?.split(",")?.contains(call.param("queryNodeId")) == true
                }.map { student(store, it) }))
            }
        },
        "api/task/edit" to { call ->
            signedIn(call) { user ->
                val request = call.json!!.asJsonObject
                var groupId = store.rows("tasks").flatMap { it.getAsJsonArray("groups") ?: JsonArray() }.maxOfOrNull { it.asJsonObject.long("groupId")!! } ?: 0
                val groups = request.getAsJsonArray("taskGroupList").map { it.asJsonObject }
                val ranges = groups.flatMap { g -> g.getAsJsonArray("taskTimeRanges").map { it.asJsonArray } }
                val task = store.insert("tasks", JsonObject().apply {
                    listOf("title", "description", "typeId", "typeName", "arrangeType", "noticeWay", "enrollStartTime", "enrollFinishTime")
                        .forEach { f -> request.get(f)?.let { add(f, it) } }
                    add("schoolId", user.get("schoolId"))
                    add("creatorId", user.get("id"))
                    addProperty("status", 1)
                    addProperty("taskStartTime", ranges.minOf { it[0].asString })
                    addProperty("taskFinishTime", ranges.maxOf { it[1].asString })
                    add("studentIds", array(request.getAsJsonArray("taskStudentList").map { it.asJsonObject.get("userId") }))
                    add("groups", JsonArray())
                })
                groups.forEach { group ->
                    groupId++
                    task.getAsJsonArray("groups").add(JsonObject().apply {
                        addProperty("groupId", groupId)
                        listOf("groupName", "baseId", "baseName", "contactName", "contactTel", "modeId", "modeName", "taskTimeRange", "taskTimeRanges")
                            .forEach { f -> group.get(f)?.let { add(f, it) } }
                        add("teacherIds", array(listOfNotNull(group.get("tutorId"))))
                        add("attaches", group.get("attachesArr"))
                        add("configs", JsonArray())
                    })
                    group.getAsJsonArray("selectStudents").forEach {
                        store.table("taskStudents").add(JsonObject().apply {
                            add("taskId", task.get("id"))
                            addProperty("groupId", groupId)
                            addProperty("studentId", it.asJsonObject.long("userId"))
                            addProperty("status", -1)
                        })
                    }
                }
                ok()
            }
        },
        "api/task/list.json" to { call -> ok(array(store.rows("tasks").filter { it.str("id") == call.param("id") }.map { teacherTask(store, it) })) },
    )
}
