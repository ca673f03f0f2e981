package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Base64
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/**
 * The teacher's own pages: profile and its edits, password, phone (SMS codes), feedback, avatar
 * upload and download, the excellent essays with their comments, and share links.
 */
fun mineRoutes(store: Store): Map<String, Route> {
    fun JsonObject.profile() = public("password").asJsonObject.apply { addProperty("userId", get("id").asString) }
    fun signedIn(call: Call, answer: (JsonObject) -> MockResponse) =
        call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun dataPage(all: List<JsonObject>, call: Call) = ok(JsonArray().apply {
        val rows = call.param("rows")?.toInt() ?: 48
        all.drop(((call.param("page")?.toInt() ?: 1) - 1) * rows).take(rows).forEach { add(it) }
    }) { addProperty("totalRows", all.size) }

    return mapOf(
        "api/enhanceUser/info" to { call -> signedIn(call) { ok(it.profile()) } },
        "api/sys/user/info" to { call -> signedIn(call) { user -> ok { add("user", user.profile()) } } },
        "api/user/info/update" to { call ->
            signedIn(call) { user ->
                mapOf("name" to "realName", "nickName" to "nickName", "code" to "employeeId", "email" to "email")
                    .forEach { (param, field) -> call.param(param)?.let { user.addProperty(field, it) } }
                ok()
            }
        },
        "api/sys/user/password" to { call ->
            signedIn(call) { user ->
                if (user.str("password") != call.param("password")) error(40002, "原密码错误")
                else ok().also { user.addProperty("password", call.param("newPassword")) }
            }
        },
        "api/user/info/requestCode" to { call -> store.sendCode(call.param("mobile")!!) },
        "api/user/feedback/info" to { _ ->
            ok(JsonObject().apply { add("feedbackType", store.table("feedbackTypes")) })
        },
        "api/user/feedback/submit" to { call ->
            signedIn(call) { user ->
                store.insert("feedbacks", JsonObject().apply {
                    add("userId", user.get("id"))
                    listOf("content", "issueType", "contact", "contactWay").forEach { addProperty(it, call.param(it)) }
                })
                ok()
            }
        },
        "api/fileUpload" to { call ->
            signedIn(call) { user ->
                val parts = multipart(call)
                val file = parts.getValue("file")
                val row = store.insert("files", JsonObject().apply {
                    addProperty("resName", file.first)
                    addProperty("data", Base64.getEncoder().encodeToString(file.second))
                })
                val path = "api/fileDownload?id=" + row.get("id").asString
                if (parts["bizKey"]?.second?.let { String(it) } == "UPLOAD_A_HEAD_IMAGE") user.addProperty("icon", path)
                ok(JsonObject().apply {
                    addProperty("id", row.get("id").asString)
                    addProperty("resName", file.first)
                    addProperty("resPath", path)
                    addProperty("lisitPath", call.request.requestUrl!!.resolve("/").toString())
                })
            }
        },
        "api/fileDownload" to { call ->
            val row = store.rows("files").firstOrNull { it.str("id") == call.param("id") }
            if (row == null) MockResponse().setResponseCode(404)
            else MockResponse().setBody(Buffer().write(Base64.getDecoder().decode(row.str("data"))))
        },
        "api/manual/getExcellentList" to { call ->
            val orderBy = call.param("orderBy")!!.replace(Regex("_(.)")) { it.groupValues[1].uppercase() }
            var essays = store.rows("essays").filter { it.long("excellent") == 1L }.sortedBy { it.str(orderBy) }
            if (call.param("order") != "asc") essays = essays.reversed()
            dataPage(essays.filter { e -> call.param("pluginKey")?.let { it == e.str("pluginKey") } ?: true }, call)
        },
        "api/comment/findpageList.json" to { call ->
            dataPage(store.rows("comments").filter {
                it.str("refId") == call.param("refId") && it.long("type") == essayType(call.param("type")).toLong()
            }.sortedByDescending { it.long("commentTime") }, call)
        },
        "api/comment/edit" to { call ->
            signedIn(call) { user ->
                val linked = store.rows("comments").firstOrNull { it.str("id") == call.param("linkComment") }
                ok(store.insert("comments", JsonObject().apply {
                    listOf("refId", "content", "refCreator").forEach { addProperty(it, call.param(it)) }
                    addProperty("type", essayType(call.param("type")))
                    add("userId", user.get("id"))
                    addProperty("commentTime", System.currentTimeMillis())
                    listOf("icon", "realName", "nickName").forEach { f -> user.get(f)?.let { add(f, it) } }
                    linked?.let { addProperty("linkCommentUserName", it.str("nickName") ?: it.str("realName")) }
                }))
            }
        },
        "api/share/sendShare" to { call ->
            signedIn(call) { user ->
                val share = store.insert("shares", JsonObject().apply {
                    addProperty("resId", call.param("resId"))
                    addProperty("type", call.param("type"))
                    add("userId", user.get("id"))
                })
                ok(JsonPrimitive(call.request.requestUrl!!.resolve("/share?id=" + share.get("id"))!!.toString()))
            }
        },
    )
}

/** The parts of a multipart/form-data request: name to (file name or null, content). */
private fun multipart(call: Call): Map<String, Pair<String?, ByteArray>> {
    val boundary = "--" + call.request.getHeader("Content-Type")!!.substringAfter("boundary=")
    val body = String(call.request.body.clone().readByteArray(), Charsets.ISO_8859_1)
    return body.split(boundary).drop(1).dropLast(1).associate { part ->
        val head = part.substringBefore("\r\n\r\n")
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        Regex("name=\"([^\"]*)\"").find(head)!!.groupValues[1] to
                Pair(Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1), content.toByteArray(Charsets.ISO_8859_1))
    }
}
