package com.elvavio.android.app.model

/** The school roll's entry for the student: the phone number it holds. */
class SchoolRollR {
    /**
     * Stays null when the answer carries no mobile.
     */
    var mobile: String? = null
}
