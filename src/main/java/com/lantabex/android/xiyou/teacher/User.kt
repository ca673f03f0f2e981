package com.lantabex.android.xiyou.teacher

/**
 * A user's profile as the server gives it: id, type (1 teacher, 2 and 5 student), account status (4: no
 * password set yet) and mobile.
 */
class User {
    var id: String? = null
    var userType: Int? = null
    var status: Int? = null
    var mobile: String? = null
}
