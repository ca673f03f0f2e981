/*
 * Keeps one shared map from string keys to string lists, which clear empties.
 */
package com.tencent.qcloud.timchat.model

/**
 * The user's IM groups.
 */
class GroupInfo private constructor() {
    private val groups = mutableMapOf<String, MutableList<String>>()

    fun clear() {
        groups.clear()
    }

    companion object {
        private val instance = GroupInfo()

        @JvmStatic
        fun getInstance() = instance
    }
}
