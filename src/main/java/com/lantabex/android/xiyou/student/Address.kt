package com.lantabex.android.xiyou.student

/** A place where the student may sign in. */
class Address {
    var signName: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
}
