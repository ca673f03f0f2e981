package com.lantabex.android.xiyou.student

import com.tencent.TIMConversationType

/** Whom a chat is with: the poster of a job. */
class ChatInfo(position: Position) {
    /**
     * The chat peer is the job's creator, or null if the position has none.
     */
    val identify: String? = position.creatorId
    val type = TIMConversationType.C2C
}
