package com.elvavio.android.student.fragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The answer to an event report, which the app does not wait for. */
open class ReportEventCallback : Callback<Any> {
    /**
     * Both answers are ignored on purpose; the class is open so a subclass can react to either.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {}

    override fun onFailure(call: Call<Any>, t: Throwable) {}
}
