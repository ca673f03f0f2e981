package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/**
 * A student as the selection lists give it: [userId], name, student number ([sid]) and [nodePaths],
 * the ids of the organisation nodes from the root down to the student's class, comma-separated.
 * The student* fields and [groupName] are filled in by the app; students are equal by [userId].
 */
class Student : Serializable {
    var userId: String? = null
    var realName: String? = null
    var sid: String? = null
    var nodePaths: String? = null
    var studentId: String? = null
    var studentName: String? = null
    var studentNum: String? = null
    var groupName: String? = null
    var isSelect: Boolean = false

    override fun equals(other: Any?) = other is Student && other.userId == userId

    override fun hashCode() = userId.hashCode()
}
