package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * The teacher's approvals: the students' leave (applyType 1), score (2) and change (3) requests in
 * the `approvals` table and their sign-in places in `signAddresses` (auditStatus 0 pending), listed
 * for the teacher's school, shown with the student, and decided. A decision sets the request's
 * status and reason; a passed score becomes the student's score, a passed change the student's
 * company in the task.
 */
fun approveRoutes(store: Store): Map<String, Route> {
    fun teacher(call: Call, answer: (JsonObject) -> MockResponse) = call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun enrolment(row: JsonObject) =
        store.rows("taskStudents").firstOrNull { it.long("taskId") == row.long("taskId") && it.long("studentId") == row.long("studentId") }
    /** Rows of the teacher's school in the asked status (and task), one page of them with the count. */
    fun pending(call: Call, table: String, teacher: JsonObject, status: String, also: (JsonObject) -> Boolean = { true }): Pair<JsonArray, Int> {
        val all = store.rows(table).filter {
            store.userById(it.long("studentId")!!)?.long("schoolId") == teacher.long("schoolId") && also(it) &&
                it.str("auditStatus") == call.param(status) && call.param("taskId").let { id -> id == null || id == it.str("taskId") }
        }
        val rows = call.param("rows")?.toInt() ?: 48
        return JsonArray().apply { all.drop(((call.param("page")?.toInt() ?: 1) - 1) * rows).take(rows).forEach { add(view(store, it)) } } to all.size
    }
    /** Fills the row's fields that are missing from [from] (this one's field names to that one's). */
    fun JsonObject.fill(from: JsonObject?, vararg fields: Pair<String, String>) = fields.forEach { (mine, theirs) ->
        if (!has(mine) && from?.has(theirs) == true) add(mine, from.get(theirs))
    }

    return mapOf(
        "api/signBind/selectWaitTask" to { call ->
            teacher(call) { user -> ok(JsonArray().apply { store.rows("tasks").filter { it.long("schoolId") == user.long("schoolId") }.forEach { add(teacherTask(store, it)) } }) }
        },
        "api/approval/list" to { call ->
            teacher(call) { user ->
                val (page, total) = pending(call, "approvals", user, "auditStatus") { it.str("applyType") == call.param("applyType") }
                ok(page) { addProperty("totalRows", total) }
            }
        },
        "api/approval/getById" to { call ->
            teacher(call) {
                val row = store.rows("approvals").firstOrNull { it.str("id") == call.param("applyId") } ?: return@teacher error(40006, "申请不存在")
                ok(view(store, row).apply {
                    val ts = enrolment(row)
                    fill(ts, "companyName" to "baseName", "formerAddr" to "address", "formerContactName" to "contactName", "formerContactTel" to "contactTel")
                })
            }
        },
        "api/approval/audit" to { call ->
            teacher(call) {
                val row = store.rows("approvals").firstOrNull { it.str("id") == call.param("applyId") } ?: return@teacher error(40006, "申请不存在")
                val status = call.param("auditStatus")!!.toInt()
                row.addProperty("auditStatus", status)
                row.addProperty("auditReason", call.param("auditReason"))
                row.addProperty("auditTime", System.currentTimeMillis())
                if (status == 1 && row.long("applyType") == 2L) {
                    val score = store.rows("scores").firstOrNull { it.long("taskId") == row.long("taskId") && it.long("studentId") == row.long("studentId") }
                        ?: store.insert("scores", JsonObject().apply { add("taskId", row.get("taskId")); add("studentId", row.get("studentId")) })
                    score.addProperty("score", row.str("score")!!.toFloat())
                }
                if (status == 1 && row.long("applyType") == 3L) {
                    enrolment(row)?.let { ts ->
                        listOf("baseName" to "baseName", "addr" to "address", "contactName" to "contactName", "contactTel" to "contactTel")
                            .forEach { (asked, field) -> row.str(asked)?.let { ts.addProperty(field, it) } }
                    }
                }
                ok()
            }
        },
        "api/signBind/signBindList" to { call ->
            teacher(call) { user ->
                val (page, total) = pending(call, "signAddresses", user, "status")
                page.forEach { place ->
                    place.asJsonObject.apply {
                        fill(enrolment(this), "companyName" to "baseName")
                        if (!has("address")) addProperty("address", listOf("province", "city", "district", "street").joinToString("") { str(it) ?: "" })
                    }
                }
                ok(JsonObject().apply { add("dataList", page) }) { addProperty("totalRows", total) }
            }
        },
        "api/signBind/audit" to { call ->
            teacher(call) {
                val row = store.rows("signAddresses").firstOrNull { it.str("id") == call.param("id") } ?: return@teacher error(40006, "申请不存在")
                row.addProperty("auditStatus", call.param("status")!!.toInt())
                row.addProperty("auditReason", call.param("description"))
                ok()
            }
        }
    )
}

/** The request with its student (name, number, class, avatar) and its attachments' addresses. */
private fun view(store: Store, row: JsonObject) = row.deepCopy().apply {
    val student = store.userById(row.long("studentId")!!)
    addProperty("applyId", row.long("id"))
    addProperty("applyUserId", row.str("studentId"))
    addProperty("username", student?.str("realName"))
    addProperty("sid", student?.str("sid"))
    addProperty("nodeTitle", student?.str("className"))
    addProperty("className", student?.str("className"))
    addProperty("icon", student?.str("icon"))
    row.str("leaveType")?.let { addProperty("type", it) }
    row.str("attachesId")?.takeIf { !has("url") && it.isNotBlank() }?.let { ids ->
        addProperty("url", ids.split(",").filter { it.isNotBlank() }.joinToString(",") { "api/fileDownload?id=$it" })
    }
}
