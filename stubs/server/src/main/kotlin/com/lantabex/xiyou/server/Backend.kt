// Stand-in for the app's backend: an HTTP server on 127.0.0.1 (OkHttp's MockWebServer with a
// dispatcher) over an in-memory store seeded from seed.json. Each routes file answers the SiService
// paths of one part of the app, from the store and the request.
package com.lantabex.xiyou.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URLDecoder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

typealias Route = (Call) -> MockResponse

class Backend(val store: Store = Store.seeded()) {
    private val server = MockWebServer()
    private val routes: Map<String, Route> = accountRoutes(store) + accountScreenRoutes(store) + mineRoutes(store) + inspectRoutes(store) + statisticsRoutes(store) + imRoutes(store) + messageRoutes(store) + taskRoutes(store) + approveRoutes(store) + studentMainRoutes(store) + signInRoutes(store) + jobRoutes(store) + teacherTaskRoutes(store) + updateRoutes(store)

    /** Starts on a free port (or the given one) of 127.0.0.1 and returns the base URL. */
    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val call = Call(request, store)
                val route = routes[call.path] ?: return MockResponse().setResponseCode(404)
                return try {
                    synchronized(store) { route(call) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    error(500, e.toString())
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return baseUrl()
    }

    fun baseUrl() = server.url("/").toString()

    fun shutdown() = server.shutdown()
}

/** One request: its path without the query, its parameters (query, form or JSON body) and its user. */
class Call(val request: RecordedRequest, private val store: Store) {
    val path: String = request.path.substringBefore('?').trimStart('/')
    private val body: String = request.body.clone().readUtf8()
    val params: Map<String, String> = parse(request.path.substringAfter('?', "")) +
            if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) parse(body) else emptyMap()
    val json: JsonElement? by lazy {
        if (request.getHeader("Content-Type")?.startsWith("application/json") == true) JsonParser.parseString(body) else null
    }

    /** The user whose token came with the request, if any. */
    val user: JsonObject? get() = store.userByToken(request.getHeader("token"))

    fun param(name: String): String? = params[name]

    private fun parse(query: String): Map<String, String> =
        query.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}

private val gson = Gson()

/** The envelope the app reads (com.elvavio.android.app.model.Result): code, msg and the rest. */
fun answer(code: Int, msg: String, fill: JsonObject.() -> Unit = {}): MockResponse {
    val body = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        fill()
    }
    return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))
}

fun ok(data: JsonElement? = null, fill: JsonObject.() -> Unit = {}) = answer(200, "成功") {
    if (data != null) add("data", data)
    fill()
}

fun error(code: Int, msg: String) = answer(code, msg)

/** A page of rows: `list` holds page [page] of [rows] rows, `totalRows` counts them all. */
fun page(all: List<JsonElement>, page: Int, rows: Int) = ok {
    add("list", com.google.gson.JsonArray().apply { all.drop((page - 1).coerceAtLeast(0) * rows).take(rows).forEach { add(it) } })
    addProperty("totalRows", all.size)
}

fun main(args: Array<String>) {
    val backend = Backend()
    println("backend stand-in at " + backend.start(args.firstOrNull()?.toInt() ?: 0))
}
