package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The student's daily sign-in (`signIns` rows, as the teacher reads them, plus the point and
 * address), its month list, and the phone bound as the sign-in device (the user's `phoneUuid`:
 * isEquipment answers 0 none, 1 another phone, 2 this one).
 */
fun signInRoutes(store: Store): Map<String, Route> {
    fun withUser(call: Call, answer: (JsonObject) -> MockResponse) = call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun enrolment(taskId: Long?, user: JsonObject) =
        store.rows("taskStudents").firstOrNull { it.long("taskId") == taskId && it.long("studentId") == user.long("id") }
    /** The sign-in way of the student's group of the task (0 none). */
    fun signWay(taskId: Long?, ts: JsonObject): Long {
        val group = store.rows("tasks").firstOrNull { it.long("id") == taskId }?.getAsJsonArray("groups")
            ?.map { it.asJsonObject }?.firstOrNull { it.long("groupId") == ts.long("groupId") }
        return group?.getAsJsonArray("configs")?.map { it.asJsonObject }?.firstOrNull { it.str("key") == "SIGN" }
            ?.getAsJsonObject("value")?.long("signWay") ?: 0
    }
    fun today() = SimpleDateFormat("yyyy-MM-dd").format(Date())
    fun signedToday(taskId: Long?, user: JsonObject) =
        store.rows("signIns").firstOrNull { it.long("taskId") == taskId && it.long("studentId") == user.long("id") && it.str("date") == today() }

    return mapOf(
        "api/sign/getSignWay" to { call ->
            withUser(call) { user ->
                val taskId = call.param("taskId")?.toLong()
                val ts = enrolment(taskId, user) ?: return@withUser error(40004, "未报名该任务")
                ok(JsonObject().apply {
                    addProperty("type", signWay(taskId, ts))
                    signedToday(taskId, user)?.let { row ->
                        addProperty("signTime", SimpleDateFormat("yyyy-MM-dd HH:mm").parse(row.str("date") + " " + row.str("time")).time)
                        listOf("lat", "lng", "province", "city", "district", "street").forEach { add(it, row.get(it)) }
                        addProperty("picUrls", row.str("photo"))
                    }
                })
            }
        },
        "api/sign/signIn" to { call ->
            withUser(call) { user ->
                val taskId = call.param("taskId")?.toLong()
                if (enrolment(taskId, user) == null) return@withUser error(40004, "未报名该任务")
                if (signedToday(taskId, user) != null) return@withUser error(40005, "今日已签到")
                val now = Date()
                store.insert("signIns", JsonObject().apply {
                    addProperty("studentId", user.long("id"))
                    addProperty("taskId", taskId)
                    addProperty("date", SimpleDateFormat("yyyy-MM-dd").format(now))
                    addProperty("time", SimpleDateFormat("HH:mm").format(now))
                    addProperty("place", listOf("province", "city", "district", "street").joinToString("") { call.param(it) ?: "" })
                    addProperty("photo", call.param("picUrls"))
                    addProperty("state", 1)
                    listOf("lat", "lng").forEach { k -> addProperty(k, call.param(k)?.toDouble()) }
                    listOf("province", "city", "district", "street", "phoneUuid", "phoneModel", "type").forEach { addProperty(it, call.param(it)) }
                })
                ok()
            }
        },
        "api/sign/signList" to { call ->
            withUser(call) { user ->
                ok(JsonArray().apply {
                    store.rows("signIns").filter {
                        it.str("taskId") == call.param("taskId") && it.long("studentId") == user.long("id") && it.str("date")!!.startsWith(call.param("month")!!)
                    }.forEach { row ->
                        add(JsonObject().apply {
                            addProperty("queryTime", row.str("date"))
                            addProperty(if (row.long("state") in listOf(1L, 2L)) "trueDate" else "falseDate", 1)
                        })
                    }
                })
            }
        },
        "api/equipment/isEquipment" to { call ->
            withUser(call) { user ->
                val bound = user.str("phoneUuid")
                ok(com.google.gson.JsonPrimitive(if (bound == null) 0 else if (bound == call.param("phoneUuid")) 2 else 1))
            }
        },
        "api/equipment/sendCode" to { call -> withUser(call) { store.sendCode(call.param("mobile")!!) } },
        "api/equipment/updatePhone" to { call ->
            withUser(call) { user ->
                if (user.str("phoneUuid") != null) store.useCode(call.param("mobile"), call.param("code"))?.let { return@withUser error(40003, it) }
                listOf("phoneUuid", "phoneModel", "osName", "osVersion").forEach { user.addProperty(it, call.param(it)) }
                ok()
            }
        },
    )
}
