package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/**
 * A student as the pickers list and return them; the same userId is the same student. [nodePaths]:
 * the ids of the organisation nodes from the root down to the student's class, comma-separated.
 */
class Student : Serializable {
    var userId: String? = null
    var realName: String? = null
    var sid: String? = null
    var nodePaths: String? = null
    var groupName: String? = null
    var studentId: String? = null
    var studentName: String? = null
    var studentNum: String? = null
    var isSelect = false

    /**
     * Only userId counts, so contains finds a student whatever its tick or names. Two students
     * with a null userId are equal.
     */
    override fun equals(other: Any?) = other is Student && other.userId == userId

    /**
     * A null userId hashes to 0, which is consistent with equals.
     */
    override fun hashCode() = userId.hashCode()
}
