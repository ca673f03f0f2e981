package com.elvavio.android.app.helper

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import java.util.WeakHashMap

/**
 * The spinner shown over a screen while it waits for the server, one per activity.
 */
object ProgressBarHelper {
    private val dialogs = WeakHashMap<Activity, Dialog>()

    fun show(activity: Activity?) {
        // Skipped while finishing or already shown, so each activity holds at most one spinner and
        // a single dismiss hides it.
        if (activity == null || activity.isFinishing || isShow(activity)) return
        val dialog = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(false)
        }
        dialogs[activity] = dialog
        dialog.show()
    }

    fun dismiss(activity: Activity?) {
        dialogs.remove(activity ?: return)?.dismiss()
    }

    fun isShow(activity: Activity?) = dialogs[activity]?.isShowing == true
}
