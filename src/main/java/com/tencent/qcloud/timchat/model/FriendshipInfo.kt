package com.tencent.qcloud.timchat.model

/**
 * The user's IM friends, by group.
 */
class FriendshipInfo private constructor() {
    private val friends = mutableMapOf<String, MutableList<String>>()

    fun clear() {
        friends.clear()
    }

    companion object {
        private val instance = FriendshipInfo()

        @JvmStatic
        fun getInstance() = instance
    }
}
