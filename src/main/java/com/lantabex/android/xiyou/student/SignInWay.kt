package com.lantabex.android.xiyou.student

/** How a task is signed in (`getSignWay`), with today's sign-in once done (signTime set). */
class SignInWay {
    /**
     * Holds a SignInWayType value: 1 for location, 2 for photo, 3 for both. A null signTime means
     * no sign-in yet today.
     */
    var type: Int? = null
    var signTime: Long? = null
    var lat: Double? = null
    var lng: Double? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
    var picUrls: String? = null
}

/** The sign-in ways a task's SIGN config names: location, photo, or both. */
enum class SignInWayType(val type: Int) { LOCATION(1), PHOTO(2), ALL(3) }
