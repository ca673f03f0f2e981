package com.lantabex.android.xiyou.student

/**
 * An advert: its picture and where a tap leads (jumpType INNER_WEB, INNER_APP or LOCAL_WEB, the
 * link, and the parameters and headers sent with it).
 */
class Adv {
    var id: Long = 0
    var imgUrl: String? = null
    var jumpType: String? = null
    var jumpLink: String? = null
    /**
     * Parameters and headers are kept as plain strings and are not parsed here.
     */
    var jumpParams: String? = null
    var jumpHeaders: String? = null
}
