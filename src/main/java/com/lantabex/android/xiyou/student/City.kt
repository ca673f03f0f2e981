package com.lantabex.android.xiyou.student

import java.io.Serializable

/** A city of the city filter; id -1 is "不限". */
class City(var id: Int = 0, var name: String? = null) : Serializable {
    /**
     * Serializable so a City can travel in a Bundle, as it does for JobSearchActivity.
     */
    var distPath: String? = null
    var province: Province? = null
}
