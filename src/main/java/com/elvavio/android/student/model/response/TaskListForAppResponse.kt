package com.elvavio.android.student.model.response

/** The student's enrolment tasks. */
class TaskListForAppResponse : ArrayList<GetEnrollTopTaskResponse.Enroll>()
