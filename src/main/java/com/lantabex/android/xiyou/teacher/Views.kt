package com.lantabex.android.xiyou.teacher

import android.view.View
import android.view.ViewGroup

/** Takes the view out of its layout (to be put in another, such as a list header) and returns it. */
fun <T : View> T.removeFromParent(): T {
    (parent as? ViewGroup)?.removeView(this)
    // Returning the view lets calls chain, for example to add it to a header.
    return this
}

/**
 * Without this name the two functions would share one JVM signature and clash.
 */
@JvmName("removeViewFromParent")
fun removeFromParent(view: View) = view.removeFromParent()
