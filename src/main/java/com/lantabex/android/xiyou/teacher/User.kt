package com.lantabex.android.xiyou.teacher

/**
 * A user's profile as the server gives it: type (1 teacher, 2 and 5 student), account status (4: no
 * password set yet), mobile, and the profile the "me" page and the home page's adverts show.
 */
class User {
    var userType: Int? = null
    var status: Int? = null
    var mobile: String? = null
    var id: String? = null
    var realName: String? = null
    var nickName: String? = null
    var icon: String? = null
    var schoolName: String? = null
}
