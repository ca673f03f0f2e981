package com.lantabex.android.xiyou.teacher

/**
 * A user's profile as the server gives it: type (1 teacher, 2 and 5 student), account status (4: no
 * password set yet), mobile, account name and the WeChat openId bound to it.
 */
class User {
    var userType: Int? = null
    var status: Int? = null
    var mobile: String? = null
    var username: String? = null
    var openId: String? = null
    var schoolId: Long? = null
    var schoolName: String? = null
}
