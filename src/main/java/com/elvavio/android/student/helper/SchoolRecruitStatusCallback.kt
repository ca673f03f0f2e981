package com.elvavio.android.student.helper

import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.HaveSchoolRecruitmentJobResponse

/**
 * Reports whether the school has campus-recruitment jobs; a failure reports true, so callers never
 * see an error from this request.
 */
class SchoolRecruitStatusCallback(private val callback: DataHelper.DataCallback<Boolean>) : ResultCallback<HaveSchoolRecruitmentJobResponse>() {
    override fun onResponse(result: Result<HaveSchoolRecruitmentJobResponse>) {
        callback.onSuccess(result.data?.have == true)
    }

    override fun onFailure(code: Int, msg: String) {
        callback.onSuccess(true)
    }
}
