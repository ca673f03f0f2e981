/*
 * Holds one read-only enrolment task reference, initialized to null.
 */
package com.elvavio.android.student.model.response

class GetEnrollTopTaskResponse {
    val enroll: TaskListForAppResponse.EnrollTask? = null
}
