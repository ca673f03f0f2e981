package com.elvavio.android.app.event

/** Asks the app to open a place: WEB opens the advert given as JSON in [jsonQuerys]. */
class RouterEvent(val location: Location, val jsonQuerys: String) {
    /**
     * WEB is the only location; jsonQuerys then holds the advert's JSON.
     */
    enum class Location { WEB }
}
