package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLDecoder

/**
 * The organisation contact tree (nodes, and users by their nodeId) and the blocks a user sets on
 * other users' messages (imBlocks: userId blocks toUserId).
 */
fun imRoutes(store: Store): Map<String, Route> {
    fun blocked(me: JsonObject, id: String?) =
        store.rows("imBlocks").any { it.long("userId") == me.long("id") && it.str("toUserId") == id }

    fun setBlock(me: JsonObject, ids: List<String>, on: Boolean) {
        store.table("imBlocks").removeAll { it.asJsonObject.long("userId") == me.long("id") && it.asJsonObject.str("toUserId") in ids }
        if (on) ids.forEach {
            store.insert("imBlocks", JsonObject().apply { addProperty("userId", me.long("id")); addProperty("toUserId", it) })
        }
    }

    fun contact(me: JsonObject, user: JsonObject) = JsonObject().apply {
        addProperty("id", user.str("id"))
        addProperty("name", user.str("realName"))
        addProperty("type", if (user.long("userType") == 1L) "teacher" else "student")
        addProperty("icon", user.str("icon"))
        add("relation", JsonObject().apply { addProperty("block", if (blocked(me, user.str("id"))) 1 else 0) })
    }

    /** The repeated toUserIds fields of a form. */
    fun ids(call: Call) = call.request.body.clone().readUtf8().split('&')
        .filter { it.startsWith("toUserIds=") }.map { URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    fun withUser(route: (Call, JsonObject) -> okhttp3.mockwebserver.MockResponse): Route = { call ->
        call.user?.let { route(call, it) } ?: error(50001, "登录已失效，请重新登录")
    }

    return mapOf(
        "api/im/findNodeContactList" to withUser { call, me ->
            val nodeId = call.param("nodeId")
            ok(JsonArray().apply {
                store.rows("nodes").filter { it.str("parentId") == nodeId }.forEach {
                    add(JsonObject().apply { addProperty("id", it.str("id")); addProperty("name", it.str("name")); addProperty("type", "node") })
                }
                store.rows("users").filter { nodeId != null && it.str("nodeId") == nodeId && it != me }.forEach { add(contact(me, it)) }
            })
        },
        "api/im/checkRelation" to withUser { call, me ->
            val ids = call.param("toUserIds").orEmpty().split(',')
            ok(JsonArray().apply { store.rows("users").filter { it.str("id") in ids }.forEach { add(contact(me, it)) } })
        },
        "api/im/switchTalkStatus" to withUser { call, me ->
            setBlock(me, call.param("toUserIds").orEmpty().split(','), call.param("op") == "1")
            ok()
        },
        "api/im/blockOrganizationStudent" to withUser { call, me -> setBlock(me, ids(call), true); ok() },
        "api/im/cancelBlockOrganizationStudent" to withUser { call, me -> setBlock(me, ids(call), false); ok() },
    )
}
