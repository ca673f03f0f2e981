package com.elvavio.android.student.helper

import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each call at the chosen level to [onLoggingListener] and saves its response body for
 * [SiResponseBodyHelper], so that a failed call can be reported with what the server answered.
 */
class HttpLoggingInterceptor : Interceptor {
    enum class Level { NONE, BODY }

    interface OnLoggingListener {
        fun onLogging(message: String)
    }

    private var level = Level.NONE

    fun setLevel(level: Level): HttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // At NONE nothing is saved, so SiResponseBodyHelper has no body for any call.
        if (level == Level.NONE) return response
        // peekBody copies the body without consuming it, so the caller can still read the
        // response.
        val body = response.peekBody(Long.MAX_VALUE).string()
        // Saved before logging, so the body is there even when no listener is set.
        SiResponseBodyHelper.save(request, body)
        val log = "${request.method()} ${request.url()} -> ${response.code()}"
        onLoggingListener?.onLogging(if (level == Level.BODY) "$log\n${bodyOf(request)}\n$body" else log)
        return response
    }

    private fun bodyOf(request: okhttp3.Request): String {
        val buffer = Buffer()
        // A request without a body logs as an empty string.
        request.body()?.writeTo(buffer)
        return buffer.readString(StandardCharsets.UTF_8)
    }

    companion object {
        /**
         * Shared by every instance; null means nothing is logged.
         */
        var onLoggingListener: OnLoggingListener? = null
    }
}
