package com.tencent.qcloud.timchat.model

/**
 * The IM identity of the logged-in user.
 */
class UserInfo private constructor() {
    /**
     * Set at IM login before the result is known; null until then.
     */
    var id: String? = null

    companion object {
        private val instance = UserInfo()

        @JvmStatic
        fun getInstance() = instance
    }
}
