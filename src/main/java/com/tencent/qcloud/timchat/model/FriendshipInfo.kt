package com.tencent.qcloud.timchat.model

import com.tencent.TIMFriendshipManager
import com.tencent.TIMUserProfile
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.presentation.event.FriendshipEvent
import java.util.Observable
import java.util.Observer

/**
 * The user's IM friends, as last read from the IM service ([refresh]; again on each
 * [FriendshipEvent]), and the blocks the user set on contacts.
 */
class FriendshipInfo private constructor() : Observer {
    private val friends = mutableMapOf<String, FriendProfile>()
    private val blocks = mutableMapOf<String, String>()

    init {
        // Registered once, by the singleton, so every friendship event rereads the list.
        FriendshipEvent.getInstance().addObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) = refresh()

    fun refresh() {
        TIMFriendshipManager.getInstance().getFriendList(object : TIMValueCallBack<List<TIMUserProfile>> {
            // On failure the list last read stays as it is.
            override fun onError(code: Int, desc: String?) {}

            override fun onSuccess(list: List<TIMUserProfile>) {
                // The old list is cleared only once the new one arrives, so friends removed on the
                // server drop out.
                friends.clear()
                list.forEach { friends[it.identifier] = FriendProfile(it) }
            }
        })
    }

    fun isFriend(identify: String) = friends.containsKey(identify)

    fun getProfile(identify: String): FriendProfile? = friends[identify]

    /** The friend groups, "" being the unnamed one. */
    val groupsArray: Array<String>
        get() = (listOf("") + friends.values.mapNotNull { it.groupName }).distinct().toTypedArray()

    /** Keeps the block (0: none) and its end time set on a contact. */
    fun updateRemark(identify: String, block: Int, deadLine: String) {
        // 0 removes the block; any other value keeps only its end time.
        if (block == 0) blocks.remove(identify) else blocks[identify] = deadLine
    }

    fun clear() {
        friends.clear()
        blocks.clear()
    }

    companion object {
        private val instance = FriendshipInfo()

        @JvmStatic
        fun getInstance() = instance
    }
}
