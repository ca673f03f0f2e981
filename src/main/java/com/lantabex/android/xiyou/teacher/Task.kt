package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/** A teacher's task, as the task selections list it. */
class Task : Serializable {
    var id: Long = 0
    var title: String? = null
}
