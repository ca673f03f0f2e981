/*
 * Serializable record of an internship approval whose getters reshape values when they are read.
 * applyId falls back to id, a null province reads as empty, and the two range fields become joined
 * text. Equality and hashing both use applyId.
 */
package com.lantabex.android.xiyou.teacher

import com.blankj.utilcode.util.StringUtils

import java.io.Serializable

/**
 * 功能：实习审批
 */
class Approve : Serializable {

    var baseName: String? = null
    var leaveStart: Long = 0
    var leaveOver: Long = 0
    var modeName: String? = null
    var formerModeName: String? = null
    var applyId: Int = 0
        get() = if (field == 0) id else field
    var id: Int = 0
    var icon: String? = null
    var type: String? = null
    var username: String? = null
    var sid: String? = null
    var province: String? = null
        get() = if (field == null) "" else field
    var city: String? = null
    var lng: Double? = null
    var address: String? = null
    var street: String? = null
    var district: String? = null
    var addr: String? = null
    var formerAddr: String? = null
    var lat: Double? = null
    var contactName: String? = null
    var contactTel: String? = null
    var formerContactName: String? = null
    var formerContactTel: String? = null
    var companyName: String? = null
    var score: Float? = null
    var url: String? = null
    var nodeTitle: String? = null
    var taskId: Int = 0
    var taskname: String? = null
    var applyReason: String? = null
    var auditReason: String? = null
    var applyTime: Long? = null
    var signTime: Long? = null
    var changedDate: String? = null
        get() = if (StringUtils.isTrimEmpty(field)) "" else field?.replace("\"", "")?.replace("[", "")?.replace("]", "")?.split(",")?.dropLastWhile { it.isEmpty() }?.joinToString("至")
    var formerTaskTimeRange: String? = null
        get() = if (StringUtils.isTrimEmpty(field)) "" else field?.replace("\"", "")?.replace("[", "")?.replace("]", "")?.split(",")?.dropLastWhile { it.isEmpty() }?.joinToString("至")
    var applyType: Int = 0
    var auditStatus: Int = 0
    var photoUrl: String? = null
    var className: String? = null
    var attachesId: String? = null
    var signName: String? = null
    var applyUserId: String? = null

    override fun equals(other: Any?): Boolean {
        // Uses the applyId getter, so a record with applyId 0 and id 7 equals one with applyId 7.
        return other is Approve && other.applyId == applyId
    }

    override fun hashCode(): Int {
        return applyId
    }
}
