// Stand-in for Anko (org.jetbrains.anko): the layout-size constant the app uses.
package org.jetbrains.anko

import android.view.ViewGroup

val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
