package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.YearMonth
import okhttp3.mockwebserver.MockResponse

/**
 * The teacher's overview pages: the tasks to choose from, sign-in counts and lists computed from the
 * students' sign-ins (`signIns`: studentId, taskId, date, time, place, photo, state — 1 normal,
 * -1 abnormal, 2 passed, 3 not passed, 4 awaiting review), handling and reminders, scores by role,
 * manuals by type, and the statistics summary.
 */
fun statisticsRoutes(store: Store): Map<String, Route> {
    fun signedIn(call: Call, answer: (JsonObject) -> MockResponse) =
        call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun dataPage(all: List<JsonObject>, call: Call) = ok(JsonArray().apply {
        val rows = call.param("rows")?.toInt() ?: 48
        all.drop(((call.param("page")?.toInt() ?: 1) - 1) * rows).take(rows).forEach { add(it) }
    }) { addProperty("totalRows", all.size) }
    fun taskId(call: Call) = call.param("taskId")?.toLong()
    fun students(taskId: Long?) = store.rows("taskStudents").filter { it.long("taskId") == taskId }
        .mapNotNull { store.userById(it.long("studentId")!!) }
    fun signIns(taskId: Long?, day: String) = store.rows("signIns").filter { it.long("taskId") == taskId && it.str("date") == day }
    fun unsigned(taskId: Long?, day: String) = students(taskId).filter { s ->
        signIns(taskId, day).none { it.long("studentId") == s.long("id") }
    }
    /** A reminder reaches the student as a notice (the same rows as an inspection's notices). */
    fun remindRow(user: JsonObject, kind: String, studentId: Any?, taskId: Long?) = store.insert("notices", JsonObject().apply {
        addProperty("userId", studentId.toString().toLong())
        add("sender", user.get("id"))
        addProperty("title", if (kind == "sign") "签到提醒" else "评分提醒")
        addProperty("contentType", taskId?.let { "task:$it" } ?: "")
        addProperty("readStatus", 0)
        addProperty("createTime", System.currentTimeMillis())
    })
    fun tasks(call: Call) = signedIn(call) { user ->
        dataPage(store.rows("tasks").filter { it.long("schoolId") == user.long("schoolId") }.map { teacherTask(store, it) }, call)
    }
    fun signInRow(id: String?) = store.rows("signIns").firstOrNull { it.str("id") == id }

    /** A student's score in a task: each role of the task with its score, the mean once all have scored. */
    fun score(taskId: Long, student: JsonObject) = JsonObject().apply {
        addProperty("taskId", taskId)
        addProperty("studentId", student.str("id"))
        addProperty("realName", student.str("realName"))
        addProperty("taskStatus", store.rows("taskStudents").first { it.long("taskId") == taskId && it.long("studentId") == student.long("id") }.long("status") ?: 0)
        val roles = store.rows("scoreRoles").filter { it.long("taskId") == taskId }.map { role ->
            role.public("taskId").asJsonObject.apply {
                store.rows("roleScores").firstOrNull {
                    it.long("taskId") == taskId && it.long("studentId") == student.long("id") && it.long("roleId") == role.long("roleId")
                }?.let { add("score", it.get("score")) }
            }
        }
        add("roleScore", JsonArray().apply { roles.forEach { add(it) } })
        if (roles.isNotEmpty() && roles.all { it.has("score") }) addProperty("score", roles.map { it.get("score").asDouble }.average())
    }

    return mapOf(
        "api/sign/selectTask" to ::tasks,
        "api/task/findScoreTask" to ::tasks,
        "api/sign/signCountList" to { call ->
            val taskId = taskId(call)
            val month = YearMonth.parse(call.param("signMonth"))
            ok(JsonObject().apply {
                add("details", JsonArray().apply {
                    (1..month.lengthOfMonth()).map { month.atDay(it).toString() }.forEach { day ->
                        val states = signIns(taskId, day).map { it.long("state") }
                        add(JsonObject().apply {
                            addProperty("taskId", taskId)
                            addProperty("queryTime", day)
                            mapOf("trueDate" to 1L, "falseDate" to -1L, "acceptDate" to 2L, "noacceptDate" to 3L, "waitDate" to 4L)
                                .forEach { (field, state) -> addProperty(field, states.count { it == state }) }
                            addProperty("noSignDate", unsigned(taskId, day).size)
                        })
                    }
                })
            })
        },
        "api/sign/signJson" to { call ->
            val taskId = taskId(call)
            val day = call.param("signDay")!!
            val rows = when (val status = call.param("status")!!.toLong()) {
                -2L -> unsigned(taskId, day).map { s ->
                    JsonObject().apply {
                        addProperty("studentId", s.str("id"))
                        addProperty("taskId", taskId)
                        addProperty("realName", s.str("realName"))
                    }
                }
                else -> signIns(taskId, day).filter { if (status == 2L) it.long("state") in listOf(2L, 3L) else it.long("state") == status }.map { row ->
                    JsonObject().apply {
                        add("id", row.get("id"))
                        addProperty("studentId", row.str("studentId"))
                        addProperty("taskId", taskId)
                        addProperty("realName", store.userById(row.long("studentId")!!)?.str("realName"))
                        addProperty("signTime", row.str("time"))
                        addProperty("address", row.str("place"))
                        addProperty("photo", row.str("photo"))
                        add("status", row.get("state"))
                    }
                }
            }
            dataPage(rows, call)
        },
        "api/sign/remindAll" to { call ->
            signedIn(call) { user ->
                unsigned(taskId(call), call.param("signMonth")!!).forEach { remindRow(user, "sign", it.long("id"), taskId(call)) }
                ok()
            }
        },
        "api/sign/updateErrorSign" to { call ->
            signInRow(call.param("id"))?.let {
                it.addProperty("state", call.param("status")!!.toLong())
                ok()
            } ?: error(40004, "签到记录不存在")
        },
        "api/sign/auditPhoto" to { call ->
            signInRow(call.param("id"))?.let {
                it.addProperty("state", if (call.param("auditStatus") == "1") 2 else 3)
                it.addProperty("description", call.param("description"))
                ok()
            } ?: error(40004, "签到记录不存在")
        },
        "api/score/appScoreList" to { call ->
            val taskId = taskId(call)!!
            dataPage(students(taskId).filter { s -> call.param("studentId")?.let { it == s.str("id") } ?: true }.map { score(taskId, it) }, call)
        },
        "api/score/insert" to { call ->
            signedIn(call) { user ->
                val taskId = taskId(call)
                val role = store.rows("scoreRoles").firstOrNull { it.long("taskId") == taskId && it.str("roleId") == call.param("scoreRole") }
                if (role?.long("userId") != user.long("id")) return@signedIn error(40003, "无权评分")
                store.table("roleScores").remove(store.rows("roleScores").firstOrNull {
                    it.long("taskId") == taskId && it.str("studentId") == call.param("studentId") && it.str("roleId") == call.param("scoreRole")
                })
                store.table("roleScores").add(JsonObject().apply {
                    addProperty("taskId", taskId)
                    addProperty("studentId", call.param("studentId")!!.toLong())
                    addProperty("roleId", call.param("scoreRole")!!.toLong())
                    addProperty("score", call.param("score")!!.toDouble())
                })
                ok()
            }
        },
        "api/score/remind" to { call -> signedIn(call) { user -> ok().also { remindRow(user, "score", call.param("studentId"), taskId(call)) } } },
        "api/manual/getManualTypeList" to { ok(store.table("manualTypes")) },
        "api/manual/getTeacherManualList" to { call ->
            val orderBy = call.param("orderBy")!!.replace(Regex("_(.)")) { it.groupValues[1].uppercase() }
            var essays = store.rows("essays").filter { it.str("pluginKey") == call.param("pluginKey") }.sortedBy { it.str(orderBy) }
            if (call.param("order") != "asc") essays = essays.reversed()
            dataPage(essays, call)
        },
        "api/statistics/summaryForApp" to { call ->
            val range = call.param("startDate")!!..call.param("endDate")!!
            val signIns = store.rows("signIns").filter { it.str("date")!! in range }
            val day = java.text.SimpleDateFormat("yyyy-MM-dd")
            val essays = store.rows("essays").filter { day.format(java.util.Date(it.str("commitTime")!!.toLong())) in range }
            ok(JsonArray().apply {
                mapOf(
                    "实习学生" to store.rows("taskStudents").map { it.long("studentId") }.distinct().size,
                    "签到人次" to signIns.size,
                    "异常签到" to signIns.count { it.long("state") == -1L },
                    "提交手册" to essays.size
                ).forEach { (name, count) -> add(JsonObject().apply { addProperty("name", name); addProperty("count", count) }) }
            })
        },
    )
}
