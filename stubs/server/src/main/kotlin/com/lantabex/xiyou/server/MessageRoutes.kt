package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/** An essay's kind as the app numbers it (Essay.getPluginKeyToInt): comments carry it as their type. */
fun essayType(pluginKey: String?) = listOf("JOURNAL", "SUMMARY", "WEEKLY", "MONTHLYSUMMARY").indexOf(pluginKey).let { if (it < 0) 5 else it + 1 }

/**
 * School notices between the school's teachers (sent, received, drafts) and the comment
 * notifications with the titles of the essays they are on.
 */
fun messageRoutes(store: Store): Map<String, Route> {
    fun signedIn(call: Call, answer: (JsonObject) -> MockResponse) =
        call.user?.let(answer) ?: error(50001, "登录已失效，请重新登录")
    fun rows(all: List<JsonObject>, call: Call): List<JsonObject> {
        val rows = call.param("rows")!!.toInt()
        return all.drop((call.param("page")!!.toInt() - 1) * rows).take(rows)
    }
    fun mailPage(call: Call, pick: (JsonObject, String) -> Boolean, vararg hidden: String) = signedIn(call) { user ->
        val all = store.rows("mails").filter { pick(it, user.str("id")!!) }.sortedByDescending { it.long("createTime") }
        ok(JsonArray().apply { rows(all, call).forEach { add(it.public("draft", *hidden)) } }) { addProperty("totalRows", all.size) }
    }
    // The notice in the request becomes the user's draft, or is sent; a draft of the same id is replaced.
    fun keep(call: Call, draft: Boolean) = signedIn(call) { user ->
        val mail = call.json!!.asJsonObject
        val row = store.rows("mails").firstOrNull { it.str("id") == mail.str("id") && it.str("sender") == user.str("id") && it.get("draft").asBoolean }
            ?: store.insert("mails", JsonObject())
        listOf("title", "content", "resPath", "resName", "receivers").forEach { f -> mail.get(f)?.let { row.add(f, it) } }
        row.addProperty("sender", user.str("id"))
        row.addProperty("senderName", user.str("realName"))
        row.addProperty("createTime", System.currentTimeMillis().toString())
        row.addProperty("draft", draft)
        ok(row.get("id"))
    }

    return mapOf(
        "api/notify/create" to { call -> keep(call, false) },
        "api/notify/save" to { call -> keep(call, true) },
        "api/notify/draftDetailList" to { call -> mailPage(call, { m, me -> m.str("sender") == me && m.get("draft").asBoolean }) },
        "api/notify/outgoingDetailList" to { call -> mailPage(call, { m, me -> m.str("sender") == me && !m.get("draft").asBoolean }) },
        "api/notify/incomingList" to { call ->
            mailPage(call, { m, me -> !m.get("draft").asBoolean && m.getAsJsonArray("receivers").any { it.asJsonObject.str("userId") == me } }, "receivers")
        },
        "api/sys/user/getSchoolUser" to { call ->
            signedIn(call) { user ->
                ok { add("userEntities", JsonArray().apply {
                    store.rows("users").filter { it.long("userType") == 1L && it.str("schoolId") == user.str("schoolId") }.forEach {
                        add(JsonObject().apply { addProperty("id", it.str("id")); add("realName", it.get("realName")); add("userName", it.get("username")) })
                    }
                }) }
            }
        },
        "api/comment/getSessionUserComment" to { call ->
            signedIn(call) { user ->
                val all = store.rows("comments").filter { it.str("userId") != user.str("id") }.sortedByDescending { it.long("commentTime") }
                ok(JsonObject().apply { add("commentVOS", JsonArray().apply { rows(all, call).forEach { add(it) } }) }) {
                    addProperty("totalRows", all.size)
                }
            }
        },
        "api/journal/thumbs" to { call ->
            val ids = call.json!!.asJsonObject.getAsJsonArray("ids").map { it.asLong }
            ok(JsonArray().apply { store.rows("essays").filter { it.long("id") in ids }.forEach { add(it) } })
        },
    )
}
