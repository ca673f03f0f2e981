package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/**
 * A school notice: a received one (sender), a sent one or a draft (receivers); createTime in
 * milliseconds as text; the attachment's path and name. Two mails are equal when they have one id.
 */
class Mail : Serializable {
    var id: Long? = null
    var title: String? = null
    var content: String? = null
    var sender: String? = null
    var senderName: String? = null
    var createTime: String? = null
    var resPath: String? = null
    var resName: String? = null
    var receivers: ArrayList<Receiver>? = null

    /** One receiver of a notice. */
    class Receiver(var userId: String? = null, var realName: String? = null) : Serializable

    /**
     * Only mails with an id can be equal, so two unsaved drafts never match.
     */
    override fun equals(other: Any?) = other is Mail && id != null && id == other.id

    /**
     * A null id hashes to 0.
     */
    override fun hashCode() = id.hashCode()
}
