package com.lantabex.android.xiyou.teacher

import java.io.Serializable

/** A place to show on MapActivity (extra "location"): its name, address text and coordinates. */
class Location : Serializable {
    /**
     * The coordinates default to null rather than 0, so a missing one is not read as the origin.
     */
    var lat: Double? = null
    var lng: Double? = null
    var name: String? = null
    var location: String? = null
}
