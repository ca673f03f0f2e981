package com.tencent.qcloud.tlslibrary.service

/**
 * The IM sign-in (TLS) account of the user. The TLS service is not rebuilt: the app keeps no ticket,
 * so logging out has nothing to drop.
 */
object TlsBusiness {
    /**
     * Has no effect, whatever identifier is passed, including null.
     */
    fun logout(identifier: String?) {}
}
