package com.tencent.qcloud.timchat.model

import com.tencent.TIMUserProfile
import java.io.Serializable

/**
 * A friend as the user sees them: [name] is the remark, else the nickname, else the identifier;
 * [groupName] is null for the unnamed group.
 */
class FriendProfile(profile: TIMUserProfile) : Serializable {
    val identify: String = profile.identifier
    val remark: String = profile.remark
    /**
     * Only the first group is kept; null when the friend is in no group.
     */
    val groupName: String? = profile.friendGroups.firstOrNull()
    val name: String = remark.ifEmpty { profile.nickName.ifEmpty { identify } }
}
