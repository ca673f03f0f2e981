package com.lantabex.android.xiyou.teacher

/** A practice place (base) of the school, with its contact. */
class Base {
    /**
     * Every field defaults to null, so readers must handle each one being absent.
     */
    var id: Long? = null
    var name: String? = null
    var contactName: String? = null
    var contactTel: String? = null
}
