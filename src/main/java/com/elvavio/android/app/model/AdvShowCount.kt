package com.elvavio.android.app.model

/**
 * How often an ad (id) of a type was shown on a date (greenDAO entity, see AdvShowCountDao).
 */
class AdvShowCount {
    var id: Long? = null
    var type: String? = null
    var date: String? = null
    var count: Int? = null
}
