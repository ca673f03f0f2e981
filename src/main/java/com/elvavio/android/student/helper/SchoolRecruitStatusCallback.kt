package com.elvavio.android.student.helper

import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.HaveSchoolRecruitmentJobResponse

/**
 * Reports true on both success and failure, so callers never see an error from this request and
 * the response body is never read.
 */
class SchoolRecruitStatusCallback(private val callback: DataHelper.DataCallback<Boolean>) : ResultCallback<HaveSchoolRecruitmentJobResponse>() {
    override fun onResponse(result: Result<HaveSchoolRecruitmentJobResponse>) {
        callback.onSuccess(true)
    }

    override fun onFailure(code: Int, msg: String) {
        callback.onSuccess(true)
    }
}
