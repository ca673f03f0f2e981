/*
 * Click listeners that close their dialog; the three subclasses add nothing and behave exactly
 * like DismissListener.
 */
package com.elvavio.android.app.helper

import android.app.AlertDialog
import android.view.View

/** Closes the dialog it belongs to. */
open class DismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    /**
     * The clicked view is ignored.
     */
    override fun onClick(v: View?) = dialog.dismiss()
}

class TaskMessageListener(dialog: AlertDialog) : DismissListener(dialog)

class SchoolInfoErrorListener(dialog: AlertDialog) : DismissListener(dialog)

class PhoneErrorListener(dialog: AlertDialog) : DismissListener(dialog)
