/*
 * Checks each edit against the text it would produce, accepting it unchanged or rejecting it
 * whole.
 */
package com.elvavio.android.student.helper

import android.text.InputFilter
import android.text.Spanned

/** Lets an amount of money through with at most [digits] places after the point. */
class MoneyValueFilter : InputFilter {
    private var digits = 2

    fun setDigits(digits: Int): MoneyValueFilter {
        this.digits = digits
        return this
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the field's text as it would be after the edit.
        val result = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        val dot = result.indexOf('.')
        return when {
            // Returning an empty sequence cancels the edit, and null accepts it. For example, with
            // 2 digits, typing 5 into "12.34" gives "12.345", which has 3 places after the point
            // and is rejected.
            result.count { it == '.' } > 1 -> ""
            dot >= 0 && result.length - dot - 1 > digits -> ""
            else -> null
        }
    }
}
