package com.lantabex.android.xiyou.student

/** A sign-in place the student added. */
class Address {
    /**
     * Every field starts null; this class requires none of them.
     */
    var signName: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
}
