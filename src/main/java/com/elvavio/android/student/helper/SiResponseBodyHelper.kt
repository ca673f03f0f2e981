package com.elvavio.android.student.helper

import java.util.concurrent.ConcurrentHashMap
import okhttp3.Request
import retrofit2.Invocation

/**
 * Keeps each call's response body, saved by HttpLoggingInterceptor, until its callback has reported
 * it. A call is known by its Retrofit invocation, which the interceptors' copies of the request keep.
 */
object SiResponseBodyHelper {
    /**
     * An entry stays until remove is called for its call.
     */
    private val bodies = ConcurrentHashMap<Any, String>()

    /**
     * Without an Invocation tag the request object itself is the key, so only that same object
     * finds the body again.
     */
    private fun keyOf(request: Request): Any = request.tag(Invocation::class.java) ?: request

    fun save(request: Request, body: String) {
        bodies[keyOf(request)] = body
    }

    fun load(request: Request): String? = bodies[keyOf(request)]

    fun remove(request: Request) {
        bodies.remove(keyOf(request))
    }
}
