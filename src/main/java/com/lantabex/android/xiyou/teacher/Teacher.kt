package com.lantabex.android.xiyou.teacher

/** A teacher of the school (the school's users list). */
class Teacher {
    /**
     * All fields are nullable, so any the server omits stay null.
     */
    var id: String? = null
    var realName: String? = null
    var userName: String? = null
}
