/*
 * Adapts Retrofit's Callback so that subclasses receive either the decoded Result through
 * onResponse or a code and message through onFailure, and it reports each failure to the server.
 * For a received response, selected HTTP statuses map to fixed messages. Otherwise the body's own
 * code decides: 200 and 0 count as success, and other codes fail, with some of them also posting a
 * sticky ReLogin event. Transport exceptions are mapped to messages by type. Both entry points end
 * by removing the request's cached body from SiResponseBodyHelper and calling onFinish.
 */
package com.elvavio.android.app.model

import com.google.gson.JsonSyntaxException
import com.lantabex.android.xiyou.teacher.ReLogin
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.student.helper.SiResponseBodyHelper
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.nio.charset.StandardCharsets
import okio.Buffer
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ResultCallback<T> : Callback<Result<T>> {
    /**
     * The default forwards only the data to onSuccess, so a subclass that overrides this method
     * never reaches onSuccess unless it calls it.
     */
    open fun onResponse(result: Result<T>) = onSuccess(result.data)
    open fun onFailure(code: Int, msg: String) {}

    /** The answer's data, for callers that override only this. */
    open fun onSuccess(data: T?) {}

    /** Runs after onResponse or onFailure, whichever came. */
    open fun onFinish() {}

    override fun onResponse(call: Call<Result<T>>, response: Response<Result<T>>) {
        try {
            // Other statuses, such as 500, fall through to the body check. Retrofit gives a null
            // body for non-2xx responses, so they end as code -1 with the data-error message.
            when (response.code()) {
                400 -> onFailureAndReport(400, "参数格式错误，请联系管理员", call)
                401 -> onFailureAndReport(401, "用户无权限访问，请联系管理员", call)
                404 -> onFailureAndReport(404, "访问的资源不存在", call)
                413 -> onFailureAndReport(413, "文件大小超过限制，请处理后重新上传", call)
                421 -> onFailureAndReport(421, "连接过多，请稍候重试", call)
                502 -> onFailureAndReport(502, "系统正在维护，请稍候重试", call)
                504 -> onFailureAndReport(504, "处理超时，请稍候重试", call)
                else -> {
                    val result = response.body()
                    if (result == null) {
                        onFailureAndReport(-1, "服务器返回数据错误，请稍后重试", call)
                        return
                    }

                    when (result.code) {
                        200, 0 -> {
                            onResponse(result)
                            return
                        }
                        else -> {
                            // Failing codes from the token-clear and logout URLs still go to
                            // onResponse, which lets the logout chain finish even when the server
                            // rejects the request.
                            if (call.request().url().toString().contains("api/sys/token/device/clear") ||
                                call.request().url().toString().contains("api/sys/user/logout")
                            ) {
                                onResponse(result)
                                return
                            }

                            // For example, code 50001 with msg "x" gives "[50001]x", and a null
                            // msg gives "[50001]".
                            onFailureAndReport(result.code, "[${result.code}]${result.msg ?: ""}", call)
                            // The sticky post means that a subscriber registering after this call
                            // still receives the ReLogin event.
                            if (result.code == 40014 || result.code == 42001 ||
                                result.code == 50001 || result.code == 50002 ||
                                result.code == 50004 || result.code == 50003 ||
                                result.code == 50005
                            ) {
                                EventBus.getDefault().postSticky(ReLogin())
                                return
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Exceptions thrown by subclass callbacks are routed through onFailure(call, t), whose
            // own finally also removes the cache entry and calls onFinish before this finally
            // runs.
            onFailure(call, throwable)
            throwable.printStackTrace()
        } finally {
            SiResponseBodyHelper.remove(call.request())
            onFinish()
        }
    }

    override fun onFailure(call: Call<Result<T>>, t: Throwable) {
        try {
            // Every transport failure uses code -1, and the message depends on the exception type.
            onFailureAndReport(-1,
                    when (t) {
                        is ConnectException -> "网络连接不可能用,请检查网络或稍后重试"
                        is SocketTimeoutException -> "连接服务器超时,请检查网络或稍后重试"
                        is JsonSyntaxException -> "服务器数据解析错误,请稍后重试"
                        else -> "未知错误:${t.localizedMessage}"
                    }, call)
        } catch (throwable: Throwable) {

            throwable.printStackTrace()
        } finally {
            SiResponseBodyHelper.remove(call.request())
            onFinish()
        }
    }

    /**
     * The report sends the user's mobile, the request method, URL and body, the cached response
     * body and the message.
     */
    private fun reportSiError(call: Call<Result<T>>, msg: String) {
        try {
            // Errors from reporting are swallowed. The report uses ResultCallback itself; a failing
            // report is not reported again (see onFailureAndReport).
            Si.service.postSiError(UserHelper.user?.mobile,
                    requestMethod = call.request().method(), requestUrl = call.request().url().toString(), requestParam = getParam(call),
                    requestResult = SiResponseBodyHelper.load(call.request()), errorMsg = msg)
                    .enqueue(object : ResultCallback<Any>() {
                        override fun onResponse(result: Result<Any>) {
                        }

                        override fun onFailure(code: Int, msg: String) {
                        }
                    })
        } catch (throwable: Throwable) {
        }
    }

    /**
     * A request without a body leaves the buffer empty, so the result is an empty string.
     */
    private fun getParam(call: Call<Result<T>>): String {
        val buffer = Buffer()
        call.request().body()?.writeTo(buffer)
        return buffer.readString(StandardCharsets.UTF_8)
    }

    private fun onFailureAndReport(code: Int, msg: String, call: Call<Result<T>>) {
        onFailure(code, msg)
        // Requests whose URL contains api/reportEvent are passed to onFailure without a report.
        if (!call.request().url().toString().contains("api/reportEvent")) reportSiError(call, msg)
    }
}
