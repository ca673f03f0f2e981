package com.lantabex.android.xiyou.teacher

/** An internship task as the teacher's task lists read it. */
class Task {
    var id: Long? = null
    var title: String? = null
}
