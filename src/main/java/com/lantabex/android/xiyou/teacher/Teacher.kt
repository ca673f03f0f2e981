package com.lantabex.android.xiyou.teacher

/** A teacher of the school, as the tutor picker lists them. */
class Teacher {
    var id: Long? = null
    var realName: String? = null
    var userName: String? = null
}
