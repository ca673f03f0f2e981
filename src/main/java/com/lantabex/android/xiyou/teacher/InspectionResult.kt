package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/**
 * One student's answer to an inspection: status judges the location (0 normal, -1 abnormal),
 * auditStatus the teacher's review of the photo (0 waiting, 1 normal, -1 abnormal); both stay null
 * until the student answers. Results with the same id are equal.
 */
class InspectionResult : Serializable {
    var id: Int = 0
    var userId: String? = null
    var realName: String? = null
    var nodeTitle: String? = null
    var sid: String? = null
    var icon: String? = null
    var type: Int? = null
    var status: Int? = null
    var auditStatus: Int? = null
    var photoUrl: String? = null

    /**
     * Equality and hash use only id, so an updated result still matches the entry a list holds,
     * whatever other fields changed.
     */
    override fun equals(other: Any?) = other is InspectionResult && other.id == id

    override fun hashCode() = id
}
