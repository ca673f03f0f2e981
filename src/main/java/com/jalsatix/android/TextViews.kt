package com.jalsatix.android

import android.widget.TextView

/** True when the text is null or only white space. */
fun String?.isTrimEmpty() = this == null || this.trim().isEmpty()

/** Shows the text in the view, or nothing for null. */
fun String?.bindTextView(textView: TextView) {
    textView.text = this ?: ""
}

/**
 * The same as the String form, called on the view.
 */
fun TextView.bindTextView(text: String?) = text.bindTextView(this)

/**
 * Without the JvmName this would clash with the String? extension, which compiles to the same
 * bindTextView(String, TextView).
 */
@JvmName("bindText")
fun bindTextView(text: String?, textView: TextView) = text.bindTextView(textView)
