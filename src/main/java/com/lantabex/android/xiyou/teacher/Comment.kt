package com.lantabex.android.xiyou.teacher

/**
 * A comment on an essay, or a reply to one (linkCommentUserName names the replied-to author); refId
 * is the essay's id and type its kind (Essay.getPluginKeyToInt).
 */
class Comment {
    /**
     * Every field defaults to null, so readers must handle any of them being absent.
     */
    var id: Int? = null
    var refId: Long? = null
    var type: Int? = null
    var commentTime: Long? = null
    var content: String? = null
    var icon: String? = null
    var realName: String? = null
    var nickName: String? = null
    var linkCommentUserName: String? = null
}
