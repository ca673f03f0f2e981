package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

/**
 * The backend's data, in memory: named tables of JSON rows, seeded from seed.json, plus the tokens
 * handed out at login.
 */
class Store(private val data: JsonObject) {
    private val tokens = mutableMapOf<String, Long>()

    fun table(name: String): JsonArray = data.getAsJsonArray(name) ?: JsonArray().also { data.add(name, it) }

    fun rows(name: String): List<JsonObject> = table(name).map { it.asJsonObject }

    fun insert(name: String, row: JsonObject): JsonObject {
        if (!row.has("id")) row.addProperty("id", (rows(name).maxOfOrNull { it.get("id").asLong } ?: 0) + 1)
        table(name).add(row)
        return row
    }

    fun userById(id: Long) = rows("users").firstOrNull { it.get("id").asLong == id }

    fun userByToken(token: String?) = token?.let { tokens[it] }?.let { userById(it) }

    fun newToken(user: JsonObject): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user.get("id").asLong
        return token
    }

    fun dropToken(token: String?) {
        tokens.remove(token)
    }

    companion object {
        fun seeded(): Store {
            val text = Store::class.java.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8).readText()
            return Store(JsonParser.parseString(text).asJsonObject)
        }
    }
}

fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

fun JsonObject.long(name: String): Long? = get(name)?.takeIf { !it.isJsonNull }?.asLong

/** Whether the row's id list [field] holds the user [id]. */
fun JsonObject.forUser(field: String, id: Long?) = getAsJsonArray(field)?.any { it.asLong == id } == true

/** The row without the fields the app is never sent. */
fun JsonObject.public(vararg hidden: String): JsonElement = deepCopy().apply { hidden.forEach { remove(it) } }
