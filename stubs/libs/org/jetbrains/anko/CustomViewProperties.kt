// Stand-in for Anko's view properties (org.jetbrains.anko, anko-sdk): Kotlin, because they are extension
// properties. Only the setters are used; reading them is not supported, as in Anko.
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView

var View.backgroundResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(v) = setImageResource(v)
