/*
 * Shows a list of strings in an alert dialog; show stores the entries and the click listener, and
 * onCreateDialog builds the dialog from them.
 */
package com.tencent.qcloud.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A list to pick one entry from.
 */
class ListPickerDialog : DialogFragment() {
    private var list: Array<String> = emptyArray()
    private var listener: DialogInterface.OnClickListener? = null

    /**
     * Call this rather than the plain show, since onCreateDialog reads the fields it sets.
     */
    fun show(list: Array<String>, fragmentManager: FragmentManager, listener: DialogInterface.OnClickListener) {
        this.list = list
        this.listener = listener
        show(fragmentManager, "ListPickerDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity).setItems(list, listener).create()
}
