package com.elvavio.android.student.model

/** How an enrolment status shows: its label, the label's background and the card's header. */
class TaskStyle(val statusStr: String, val stautsBackground: Int, val headerBackground: Int)
