package com.lantabex.android.xiyou.student

/** A message to the student (a push notification's payload, or a row of the message list). */
class TaskMessage {
    var id: Long = 0
    var title: String? = null
    var content: String? = null
    var contentType: String? = null
    var sender: String? = null
    var readStatus: Int = 0
}
