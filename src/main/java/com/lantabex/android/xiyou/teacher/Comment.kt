package com.lantabex.android.xiyou.teacher

/** A comment on an essay, or a reply to one (linkCommentUserName names the replied-to author). */
class Comment {
    var id: Int? = null
    var commentTime: Long? = null
    var content: String? = null
    var icon: String? = null
    var realName: String? = null
    var nickName: String? = null
    var linkCommentUserName: String? = null
}
