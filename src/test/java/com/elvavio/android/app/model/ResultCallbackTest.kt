/*
 * Checks that failed calls reach ResultCallback.onFailure as a code and a message, and that each
 * failure is reported to the test backend.
 */
package com.elvavio.android.app.model

import com.elvavio.android.app.XiYouApplication
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import retrofit2.Call

class ResultCallbackTest : AppTest() {

    /**
     * Enqueues the call with a callback that records only failures, then waits for that record and
     * returns it as (code, message).
     */
    private fun <T> failureOf(call: Call<Result<T>>): Pair<Int, String> {
        var failure: Pair<Int, String>? = null
        call.enqueue(object : ResultCallback<T>() {
            override fun onResponse(result: Result<T>) {}

            override fun onFailure(code: Int, msg: String) {
                failure = code to msg
            }
        })
        waitUntil("the failure") { failure != null }
        return failure!!
    }

    @Test
    fun failuresReachTheUserAsTheirMessages() {
        assertTrue(RuntimeEnvironment.getApplication() is XiYouApplication)

        assertEquals(40001 to "[40001]账号或密码错误", failureOf(Si.service.login("teacher", "wrong")))
        // A 404 for an unknown path gets its own message, without the bracketed code that the
        // server error above carries.
        assertEquals(404 to "访问的资源不存在", failureOf(Si.service.listSchool(backend.baseUrl() + "no/such/path")))
        // each failure is reported to the server
        waitUntil("the reports") { backend.store.rows("reports").size == 2 }
    }
}
