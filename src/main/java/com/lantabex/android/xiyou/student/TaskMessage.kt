package com.lantabex.android.xiyou.student

/** A message to the student (a push notification's payload): what it is about ([id]) and its text. */
class TaskMessage {
    var id: Long = 0
    var content: String? = null
}
