package com.lantabex.android.xiyou.student

/** A place in the app that shows adverts (code "app_index_banner": the home page's banner). */
class AdvPosition {
    var code: String? = null
    /**
     * Stays null rather than empty until a list is set.
     */
    var advs: List<Adv>? = null
}
