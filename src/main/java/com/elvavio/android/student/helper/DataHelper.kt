package com.elvavio.android.student.helper

import com.jalsatix.android.Si

/** Data the student screens ask the server for, handed back through a [DataCallback]. */
object DataHelper {

    /**
     * Exactly one of the two methods is called per request.
     */
    interface DataCallback<T> {
        fun onSuccess(data: T)

        fun onFailure(code: Int, msg: String)
    }

    /** Whether the student's school recruits on campus (the jobs tab then shows campus jobs only). */
    fun getSchoolRecruitStatus(callback: DataCallback<Boolean>) {
        // The server's answer reaches the caller through SchoolRecruitStatusCallback.
        Si.service.haveSchoolRecruitmentJob().enqueue(SchoolRecruitStatusCallback(callback))
    }
}
