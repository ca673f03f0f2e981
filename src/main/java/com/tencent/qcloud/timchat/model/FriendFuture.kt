package com.tencent.qcloud.timchat.model

import com.tencent.TIMFriendFuture
import com.tencent.TIMFutureFriendType

/**
 * A friend request as the user sees it: who, the wording, and whether it waits on them, on the other
 * side, or is decided.
 */
class FriendFuture(future: TIMFriendFuture) {
    val identify: String = future.identifier
    /**
     * An empty nickname falls back to the identifier.
     */
    val name: String = future.profile.nickName.ifEmpty { identify }
    val message: String? = future.addWording
    var type: TIMFutureFriendType = future.type
}
