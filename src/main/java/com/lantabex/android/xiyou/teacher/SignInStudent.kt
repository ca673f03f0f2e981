package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/**
 * A student in a sign-in list: the sign-in's id, time, place, photo and state (none for a student
 * who has not signed in); equal to another for the same sign-in of the same student.
 */
class SignInStudent : Serializable {
    var id: Int? = null
    var studentId: String? = null
    var taskId: Long? = null
    var realName: String? = null
    var signTime: String? = null
    var address: String? = null
    var photo: String? = null
    var status: Int? = null

    /**
     * Two entries with a null id and the same studentId are equal.
     */
    override fun equals(other: Any?) = other is SignInStudent && other.id == id && other.studentId == studentId

    /**
     * Uses the same two fields as equals, so equal entries hash alike.
     */
    override fun hashCode() = (id ?: 0) * 31 + (studentId?.hashCode() ?: 0)
}
