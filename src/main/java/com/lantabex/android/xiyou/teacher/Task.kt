package com.lantabex.android.xiyou.teacher

/** A teacher's task, as the task selections list it. */
class Task {
    var id: Long = 0
    var title: String? = null
}
