package com.lantabex.android.xiyou.teacher

/** An internship (practice) type the school has configured. */
class PracticeType {
    /**
     * Not nullable, so an absent id reads as 0.
     */
    var id: Int = 0
    var name: String? = null
}
