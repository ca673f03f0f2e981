// Stand-in for Anko (org.jetbrains.anko: anko-commons and anko-sdk), which is not served: the helpers
// the app calls. Kotlin, because callers import them as top-level functions and (extension) properties.
package org.jetbrains.anko

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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

val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

// The view properties are write-only, as in Anko.
var View.backgroundResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(v) = setImageResource(v)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)
