package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * The teacher's inspections (spot checks): the tasks and their students to pick from; a new
 * inspection, kept in `checks` with one `checkResults` row and one "check:<id>" notice per chosen
 * student; the teacher's list, the detail, the students' results, their review, and reminders.
 */
fun inspectRoutes(store: Store): Map<String, Route> {
    fun signedIn(call: Call, answer: (JsonObject) -> MockResponse) =
        call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun dataPage(all: List<JsonElement>, call: Call) = ok(JsonArray().apply {
        val rows = call.param("rows")?.toInt() ?: 48
        all.drop(((call.param("page")?.toInt() ?: 1) - 1) * rows).take(rows).forEach { add(it) }
    }) { addProperty("totalRows", all.size) }
    fun notify(userId: Long, sender: JsonElement, title: String, contentType: String) =
        store.insert("notices", JsonObject().apply {
            addProperty("userId", userId)
            add("sender", sender)
            addProperty("title", title)
            addProperty("contentType", contentType)
            addProperty("readStatus", 0)
            addProperty("createTime", System.currentTimeMillis())
        })
    // An inspection with a timeout ends (checkStatus 1) that many minutes after it was created.
    fun inspection(check: JsonObject) = check.deepCopy().apply {
        val timeout = long("timeout") ?: 0
        addProperty("checkStatus", if (timeout > 0 && System.currentTimeMillis() > long("createTime")!! + timeout * 60000) 1 else 0)
    }
    fun result(row: JsonObject) = row.deepCopy().apply {
        val student = store.userById(long("studentId")!!)!!
        addProperty("userId", student.str("id"))
        listOf("realName", "nodeTitle", "sid", "icon").forEach { f -> student.get(f)?.let { add(f, it) } }
    }

    return mapOf(
        "api/task/findTaskPageList.json" to { call ->
            signedIn(call) { user ->
                dataPage(store.rows("tasks").filter {
                    it.long("schoolId") == user.long("schoolId") && call.param("status").let { s -> s == null || s == it.str("status") }
                }.map { teacherTask(store, it) }, call)
            }
        },
        "api/task/queryTaskStudent" to { call ->
            dataPage(store.rows("taskStudents").filter { it.str("taskId") == call.param("taskId") }.mapNotNull { ts ->
                store.userById(ts.long("studentId")!!)?.let { u ->
                    JsonObject().apply {
                        addProperty("userId", u.str("id"))
                        add("realName", u.get("realName"))
                        u.get("sid")?.let { add("sid", it) }
                    }
                }
            }, call)
        },
        "api/checkPosition/insert" to { call ->
            signedIn(call) { user ->
                val body = call.json!!.asJsonObject
                val studentIds = body.getAsJsonArray("studentIds").map { it.asLong }
                val check = store.insert("checks", JsonObject().apply {
                    add("creatorId", user.get("id"))
                    listOf("taskId", "title", "checkWay", "notifyWays", "timeout").forEach { add(it, body.get(it)) }
                    add("studentIds", JsonArray().apply { studentIds.forEach { add(it) } })
                    addProperty("userType", 1)
                    addProperty("createTime", System.currentTimeMillis())
                })
                studentIds.forEach { id ->
                    store.insert("checkResults", JsonObject().apply {
                        add("checkId", check.get("id"))
                        addProperty("studentId", id)
                        add("type", body.get("checkWay"))
                    })
                    notify(id, user.get("id"), "查岗通知：" + body.str("title"), "check:" + check.str("id"))
                }
                ok()
            }
        },
        "api/checkPosition/list" to { call ->
            signedIn(call) { user ->
                dataPage(store.rows("checks").filter { it.long("creatorId") == user.long("id") }
                    .sortedByDescending { it.long("createTime") }.map { inspection(it) }, call)
            }
        },
        "api/checkPosition/findById" to { call ->
            val check = store.rows("checks").firstOrNull { it.str("id") == call.param("id") }
            if (check == null) error(40011, "查岗不存在")
            else ok(JsonObject().apply {
                addProperty("selectUserName", check.getAsJsonArray("studentIds")
                    .mapNotNull { store.userById(it.asLong)?.str("realName") }.joinToString("、"))
                listOf("title", "createTime", "userType").forEach { add(it, check.get(it)) }
                add("checkType", check.get("checkWay"))
            })
        },
        "api/check/list" to { call ->
            dataPage(store.rows("checkResults").filter { it.str("checkId") == call.param("checkId") }.map { result(it) }, call)
        },
        "api/check/audit" to { call ->
            val row = store.rows("checkResults").firstOrNull { it.str("id") == call.param("id") }
            when {
                row == null -> error(40012, "查岗结果不存在")
                row.get("signTime") == null -> error(40013, "该学生尚未签到")
                else -> {
                    row.addProperty("auditStatus", call.param("auditStatus")!!.toInt())
                    ok(JsonArray().apply { add(result(row)) })
                }
            }
        },
        "api/sign/remind" to { call ->
            signedIn(call) { user ->
                notify(call.param("studentId")!!.toLong(), user.get("id"), "签到提醒", call.param("taskId")?.let { "task:$it" } ?: "")
                ok()
            }
        },
    )
}
