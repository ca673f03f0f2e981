/*
 * A single shared observable that FriendshipInfo subscribes to; calling OnFriendGroupChange makes
 * every registered observer run its update.
 */
package com.tencent.qcloud.presentation.event

import java.util.Observable

/**
 * Tells observers that the user's friends changed.
 */
class FriendshipEvent private constructor() : Observable() {

    fun OnFriendGroupChange() {
        // Without setChanged, notifyObservers does nothing.
        setChanged()
        notifyObservers()
    }

    companion object {
        private val instance = FriendshipEvent()

        @JvmStatic
        fun getInstance() = instance
    }
}
