package com.elvavio.android.app.helper

/**
 * Called with no texts, the check answers false: nothing is missing.
 */
object CheckHelper {
    /** True when any of the texts is null or empty. */
    fun isTextNullOrEmpty(vararg texts: String?) = texts.any { it.isNullOrEmpty() }
}
