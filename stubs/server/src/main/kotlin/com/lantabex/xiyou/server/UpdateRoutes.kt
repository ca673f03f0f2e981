package com.lantabex.xiyou.server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.util.Base64

/**
 * The app's releases (`versions` rows, each naming its apk in `files`): `api/version` answers the
 * newest one bare (no envelope), and each release's apk is served at `uploads/<resName>`.
 */
fun updateRoutes(store: Store): Map<String, Route> {
    fun apk(version: JsonObject) = store.rows("files").first { it.long("id") == version.long("fileId") }
    return mapOf<String, Route>(
        "api/version" to { _ ->
            val newest = store.rows("versions").maxByOrNull { it.long("versionCode") ?: 0 }
            MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(
                (newest?.deepCopy() ?: JsonObject()).apply {
                    remove("fileId")
                    if (newest != null) addProperty("fileName", apk(newest).str("resName"))
                }.toString()
            )
        }
    ) + store.rows("versions").map { apk(it) }.associate { file ->
        "uploads/" + file.str("resName") to { _: Call -> MockResponse().setBody(Buffer().write(Base64.getDecoder().decode(file.str("data")))) }
    }
}
