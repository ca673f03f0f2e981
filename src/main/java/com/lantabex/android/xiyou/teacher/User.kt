package com.lantabex.android.xiyou.teacher

/**
 * A user's profile as the server gives it: id, type (1 teacher, 2 and 5 student), account status (4: no
 * password set yet), mobile, account name and the WeChat openId bound to it, and the names,
 * organisation node, e-mail, teacher number and avatar the teacher's pages show.
 */
class User {
    /**
     * Every field is nullable and starts null, so any the server omits stays null. Callers must
     * handle that, including userType and status.
     */
    var id: String? = null
    var userType: Int? = null
    var status: Int? = null
    var mobile: String? = null
    var username: String? = null
    var openId: String? = null
    var userId: String? = null
    var realName: String? = null
    var nickName: String? = null
    var nodeTitle: String? = null
    var email: String? = null
    var employeeId: String? = null
    var icon: String? = null
    var schoolId: Long? = null
    var schoolName: String? = null
    var avatar: String? = null
    var name: String? = null
    var className: String? = null
    var cellphone: String? = null
}
