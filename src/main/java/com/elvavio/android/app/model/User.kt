package com.elvavio.android.app.model

/**
 * The logged-in user as the app keeps it: id (also the IM identifier), type (1 teacher, 2 and 5
 * student), account status, mobile and the token the server gave at login.
 */
class User {
    var id: String? = null
    var userType: Int? = null
    var status: Int? = null
    var mobile: String? = null
    /**
     * UserHelper.isLogin treats a null or empty token as logged out.
     */
    var token: String? = null
}
