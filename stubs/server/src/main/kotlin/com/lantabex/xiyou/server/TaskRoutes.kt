package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.mockwebserver.MockResponse

/**
 * The student's tasks: enrolment, the task and its group's configs, the company form, sign-in
 * places, requests (leave, change, score: the approvals the teacher sees), files, security
 * protocol, manuals, school roll and inspections.
 */
fun taskRoutes(store: Store): Map<String, Route> {
    fun today() = SimpleDateFormat("yyyy-MM-dd").format(Date())
    fun task(id: Long?) = store.rows("tasks").firstOrNull { it.long("id") == id }
    fun groups(task: JsonObject) = task.getAsJsonArray("groups").map { it.asJsonObject }
    fun group(task: JsonObject, groupId: Long?) = groups(task).firstOrNull { it.long("groupId") == groupId }
    fun enrolment(taskId: Long?, user: JsonObject) =
        store.rows("taskStudents").firstOrNull { it.long("taskId") == taskId && it.long("studentId") == user.long("id") }
    fun configs(group: JsonObject): JsonArray = group.getAsJsonArray("configs")
    fun config(group: JsonObject, key: String) = configs(group).map { it.asJsonObject }.firstOrNull { it.str("key") == key }
    fun base(call: Call) = call.request.requestUrl!!.resolve("/").toString()
    fun file(call: Call, id: String?) = store.rows("files").firstOrNull { it.str("id") == id }?.let {
        JsonObject().apply {
            addProperty("id", it.str("id"))
            addProperty("resName", it.str("resName"))
            addProperty("resPath", "api/fileDownload?id=" + it.str("id"))
            addProperty("lisitPath", base(call))
        }
    }
    fun attaches(call: Call, ts: JsonObject?) = JsonArray().apply {
        ts?.getAsJsonObject("attaches")?.entrySet()?.forEach { (key, ids) ->
            add(JsonObject().apply {
                addProperty("key", key)
                add("value", JsonArray().apply { ids.asJsonArray.forEach { id -> file(call, id.asString)?.let { add(it) } } })
            })
        }
    }
    /** The task as the student sees it in the group: status -2 until enrolled. */
    fun detail(task: JsonObject, group: JsonObject, ts: JsonObject?) = JsonObject().apply {
        addProperty("id", task.long("id"))
        addProperty("title", task.str("title"))
        addProperty("status", ts?.long("status") ?: -2)
        addProperty("configDetails", configs(group).joinToString(",") { it.asJsonObject.str("key")!! })
        listOf("taskStartTime", "taskFinishTime", "typeName").forEach { addProperty(it, task.str(it)) }
        add("taskGroup", JsonObject().apply {
            listOf("groupId", "groupName", "modeName").forEach { add(it, group.get(it)) }
            add("taskTeacherList", JsonArray().apply {
                group.getAsJsonArray("teacherIds").forEach { id ->
                    store.userById(id.asLong)?.let { add(JsonObject().apply { addProperty("realName", it.str("realName")); addProperty("mobile", it.str("mobile")) }) }
                }
            })
            listOf("baseName", "commonPost", "address", "contactName", "contactTel", "aveSalary").forEach { addProperty(it, ts?.str(it)) }
        })
    }
    /** The student's tasks of the school that [keep] lets through. */
    fun studentTasks(user: JsonObject, keep: (JsonObject) -> Boolean) = store.rows("tasks")
        .filter { it.long("schoolId") == user.long("schoolId") && keep(it) }
        .map { task ->
            val ts = enrolment(task.long("id"), user)
            detail(task, group(task, ts?.long("groupId")) ?: groups(task).first(), ts)
        }
    fun withUser(call: Call, answer: (JsonObject) -> MockResponse) = call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun approval(call: Call, user: JsonObject, applyType: Int, row: JsonObject = JsonObject()): JsonObject {
        call.params.forEach { (k, v) -> row.addProperty(k, v) }
        row.addProperty("applyType", applyType)
        row.addProperty("studentId", user.long("id"))
        row.addProperty("username", user.str("realName"))
        row.addProperty("auditStatus", 0)
        row.addProperty("applyTime", System.currentTimeMillis())
        listOf("leaveStart", "leaveOver").forEach { k -> call.param(k)?.let { row.addProperty(k, SimpleDateFormat("yyyy-MM-dd").parse(it).time) } }
        val taskId = (call.param("taskId") ?: call.param("taskIds"))?.toLongOrNull()
        row.addProperty("taskId", taskId)
        row.addProperty("taskname", task(taskId)?.str("title"))
        return row
    }

    return mapOf(
        "api/enrollTask/taskListForApp" to { call ->
            withUser(call) { user -> ok(JsonArray().apply { store.rows("enrollTasks").filter { it.long("schoolId") == user.long("schoolId") }.forEach { add(it) } }) }
        },
        "api/task/applist.json" to { call ->
            withUser(call) { user ->
                val rows = call.param("rows")?.toInt() ?: 9999
                val page = call.param("page")?.toInt() ?: 1
                val id = call.param("id")?.toLong()
                ok(JsonArray().apply { studentTasks(user) { id == null || it.long("id") == id }.drop((page - 1) * rows).take(rows).forEach { add(it) } })
            }
        },
        // The home page's card: the tasks the student put there ("top" lists who did), as the tasks tab shows them.
        "api/task/getTopTask" to { call ->
            withUser(call) { user ->
                ok(JsonArray().apply { studentTasks(user) { it.forUser("top", user.long("id")) }.forEach { add(it) } })
            }
        },
        "api/task/appDetail.json" to { call ->
            withUser(call) { user ->
                val task = task(call.param("id")?.toLong()) ?: return@withUser error(40004, "该任务已不存在")
                if (call.param("status") != null) {
                    ok(JsonArray().apply { groups(task).forEach { add(detail(task, it, enrolment(task.long("id"), user))) } })
                } else {
                    val ts = enrolment(task.long("id"), user)
                    val group = group(task, ts?.long("groupId")) ?: groups(task).first()
                    ok(JsonObject().apply {
                        add("detail", detail(task, group, ts))
                        add("taskStudentConfigDetail", configs(group))
                    })
                }
            }
        },
        "api/task/taskDetailForApp" to { call ->
            withUser(call) { user ->
                val task = task(call.json?.asJsonObject?.long("taskId")) ?: return@withUser error(40004, "该任务已不存在")
                val ts = enrolment(task.long("id"), user)
                val group = group(task, ts?.long("groupId")) ?: groups(task).first()
                ok(JsonObject().apply {
                    add("taskStudentConfigDetail", configs(group))
                    add("taskVOS", JsonArray().apply { add(detail(task, group, ts)) })
                    add("studentAttaches", attaches(call, ts))
                })
            }
        },
        "api/task/appConfigDetailValue" to { call ->
            val group = task(call.param("taskId")?.toLong())?.let { group(it, call.param("groupId")?.toLong()) }
            group?.let { ok(configs(it)) } ?: error(40004, "该分组不存在")
        },
        "api/task/insertTaskStudent" to { call ->
            withUser(call) { user ->
                val taskId = call.param("taskId")?.toLong()
                when {
                    task(taskId)?.let { group(it, call.param("taskGroupId")?.toLong()) } == null -> error(40004, "该分组不存在")
                    enrolment(taskId, user) != null -> error(40005, "已报名该任务")
                    else -> {
                        store.table("taskStudents").add(JsonObject().apply {
                            addProperty("taskId", taskId)
                            addProperty("groupId", call.param("taskGroupId")?.toLong())
                            addProperty("studentId", user.long("id"))
                            addProperty("status", -1)
                        })
                        ok()
                    }
                }
            }
        },
        "api/task/appMaterial" to { call ->
            withUser(call) { user ->
                val ts = enrolment(call.param("taskId")?.toLong(), user) ?: return@withUser error(40004, "未报名该任务")
                mapOf("baseName" to "baseName", "commonPost" to "commonPost", "addr" to "address", "contactName" to "contactName",
                    "contactTel" to "contactTel", "aveSalary" to "aveSalary").forEach { (p, k) -> ts.addProperty(k, call.param(p)) }
                // The company is in: the task is under way once it has started.
                ts.addProperty("status", if (task(ts.long("taskId"))!!.str("taskStartTime")!! <= today()) 1 else 0)
                ok()
            }
        },
        "api/task/getAveSalaryList" to { ok(store.table("salaryLevels")) },
        "api/score/findMyScore" to { call ->
            withUser(call) { user ->
                ok(store.rows("scores").firstOrNull { it.long("taskId") == call.param("taskId")?.toLong() && it.long("studentId") == user.long("id") })
            }
        },
        "api/approval/getScoreAuditResult" to { call ->
            withUser(call) { user ->
                ok(store.rows("approvals").lastOrNull {
                    it.long("applyType") == 2L && it.long("taskId") == call.param("taskId")?.toLong() && it.long("studentId") == user.long("id")
                })
            }
        },
        "api/approval/getLeaveType" to { ok(com.google.gson.JsonPrimitive("事假,病假")) },
        "api/approval/add" to { call ->
            withUser(call) { user ->
                val row = approval(call, user, call.param("applyType")!!.toInt())
                if (task(row.long("taskId")) == null) return@withUser error(40004, "该任务已不存在")
                store.insert("approvals", row).addProperty("applyId", row.long("id"))
                ok()
            }
        },
        "api/approval/updateForApp" to { call ->
            withUser(call) { user ->
                val row = store.rows("approvals").firstOrNull { it.long("id") == call.param("applyId")?.toLong() && it.long("studentId") == user.long("id") }
                    ?: return@withUser error(40006, "申请不存在")
                approval(call, user, call.param("applyType")!!.toInt(), row)
                ok()
            }
        },
        "api/sign/isSignOrNoSignInt" to { call ->
            withUser(call) { user ->
                val taskId = call.param("taskId")?.toLong()
                val group = enrolment(taskId, user)?.let { ts -> task(taskId)?.let { group(it, ts.long("groupId")) } }
                val signWay = group?.let { config(it, "SIGN") }?.getAsJsonObject("value")?.long("signWay") ?: 0
                val signed = store.rows("signIns").any { it.long("taskId") == taskId && it.long("studentId") == user.long("id") && it.str("date") == today() }
                ok(com.google.gson.JsonPrimitive(if (signed) 0 else signWay))
            }
        },
        "api/signBind/mySignBind" to { call ->
            withUser(call) { user ->
                ok(JsonArray().apply {
                    store.rows("signAddresses").filter { it.long("studentId") == user.long("id") && call.param("taskId").let { id -> id == null || it.str("taskId") == id } }.forEach { add(it) }
                })
            }
        },
        "api/signBind/addSignAddress" to { call ->
            withUser(call) { user ->
                if (enrolment(call.param("taskId")?.toLong(), user) == null) return@withUser error(40004, "未报名该任务")
                store.insert("signAddresses", JsonObject().apply {
                    call.params.forEach { (k, v) -> addProperty(k, v) }
                    addProperty("taskId", call.param("taskId")?.toLong())
                    addProperty("studentId", user.long("id"))
                    addProperty("auditStatus", 0)
                })
                ok()
            }
        },
        "api/notify/read" to { call ->
            withUser(call) { user ->
                val notice = store.rows("notices").firstOrNull { it.long("id") == call.param("id")?.toLong() && it.long("userId") == user.long("id") }
                notice?.addProperty("readStatus", 1)
                if (notice == null) error(40007, "消息不存在") else ok()
            }
        },
        "api/check/sign" to { call ->
            withUser(call) { user ->
                val check = store.rows("checks").firstOrNull { c -> c.long("id") == call.param("checkId")?.toLong() && c.getAsJsonArray("studentIds").any { it.asLong == user.long("id") } }
                    ?: return@withUser error(40008, "该查岗任务已结束")
                store.insert("checkSigns", JsonObject().apply {
                    call.params.forEach { (k, v) -> addProperty(k, v) }
                    addProperty("checkId", check.long("id"))
                    addProperty("studentId", user.long("id"))
                    addProperty("signTime", System.currentTimeMillis())
                })
                ok()
            }
        },
        "api/task/appStudentSignSecureProtocolInfo" to { call ->
            withUser(call) { user ->
                val taskId = call.param("id")?.toLong()
                val group = enrolment(taskId, user)?.let { ts -> task(taskId)?.let { group(it, ts.long("groupId")) } }
                if (group?.let { config(it, "NEED_SECURE_PROTOCOL") } == null) return@withUser ok()
                val signed = store.rows("protocolSigns").firstOrNull { it.long("taskId") == taskId && it.long("studentId") == user.long("id") }
                ok(JsonObject().apply {
                    addProperty("plugKey", "SIGNSECUREPROTOCOL")
                    addProperty("attachId", signed?.str("attachId"))
                    addProperty("content", "protocols/security")
                })
            }
        },
        "api/task/appStudentSignSecureProtocol" to { call ->
            withUser(call) { user ->
                val row = store.insert("protocolSigns", JsonObject().apply {
                    addProperty("taskId", call.param("taskId")?.toLong())
                    addProperty("studentId", user.long("id"))
                    addProperty("plugKey", call.param("plugKey"))
                })
                row.addProperty("attachId", "protocol-" + row.long("id"))
                ok()
            }
        },
        "protocols/security.html" to {
            MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h3>实习安全协议</h3><p>实习期间遵守安全规定。</p></body></html>")
        },
        "api/task/appUploadAttaches" to { call ->
            withUser(call) { user ->
                val request = call.json!!.asJsonObject
                val ts = enrolment(request.long("taskId"), user) ?: return@withUser error(40004, "未报名该任务")
                val attaches = ts.getAsJsonObject("attaches") ?: JsonObject().also { ts.add("attaches", it) }
                val ids = attaches.getAsJsonArray(request.str("pluginKey")) ?: JsonArray().also { attaches.add(request.str("pluginKey"), it) }
                request.str("attachIds")!!.split(",").filter { it.isNotEmpty() }.forEach { ids.add(it) }
                ok()
            }
        },
        "api/getFileById" to { call -> file(call, call.param("fileId"))?.let { ok(it) } ?: error(40009, "文件不存在") },
        "api/manual/publish" to { call ->
            withUser(call) { user ->
                store.insert("manuals", JsonObject().apply {
                    call.params.forEach { (k, v) -> addProperty(k, v) }
                    addProperty("taskId", call.param("taskId")?.toLong())
                    addProperty("studentId", user.long("id"))
                    addProperty("status", 1)
                })
                ok()
            }
        },
        "api/businessInfo/findListForApp" to { call ->
            val keyWord = call.param("keyWord")
            ok(JsonArray().apply { store.rows("companies").filter { keyWord == null || it.str("name")!!.contains(keyWord) }.forEach { add(it) } })
        },
        "api/openRegistered/checkSchoolRoll" to { call ->
            val roll = store.rows("schoolRolls").firstOrNull {
                it.str("schoolId") == call.param("schoolId") && it.str("sid") == call.param("sid") && it.str("realName") == call.param("realName")
            }
            if (roll == null) error(40010, "学籍信息不存在")
            else {
                if (roll.str("mobile") == call.param("mobile")) call.user?.addProperty("status", 1)
                ok(JsonObject().apply { addProperty("mobile", roll.str("mobile")) })
            }
        },
    )
}
