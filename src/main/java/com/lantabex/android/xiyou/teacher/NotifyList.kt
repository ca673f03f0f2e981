package com.lantabex.android.xiyou.teacher

/** A page of comment notifications. */
class NotifyList {
    /**
     * Starts null; nothing here defaults it to an empty list.
     */
    var commentVOS: List<Comment>? = null
}
