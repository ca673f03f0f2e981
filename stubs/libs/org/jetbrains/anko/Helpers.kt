// Stand-in for Anko's bundleOf (org.jetbrains.anko, anko-commons), which is not served. Kotlin, not
// Java: callers import it as a top-level function.
package org.jetbrains.anko

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** A Bundle of the pairs: strings, numbers and other Serializable or Parcelable values, or null. */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle = Bundle().apply {
    for ((key, value) in params) when (value) {
        null -> putString(key, null)
        is Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("Unsupported bundle component (${value.javaClass})")
    }
}
