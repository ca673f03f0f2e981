package com.elvavio.android.student.helper

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import com.blankj.utilcode.util.UriUtils

/** Picks a file from the device (request code [REQUEST]) and finds the file the answer names. */
object FileChooseHelper {
    /**
     * onActivityResult must match this code to tell the picker's answer from other results.
     */
    const val REQUEST = 18728

    /** Opens the device's file picker for the comma-separated file extensions [types]. */
    fun choose(activity: Activity, types: String) {
        // Unknown extensions are dropped, e.g. "pdf, xyz" keeps only the PDF type.
        val mimeTypes = types.split(",").mapNotNull { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.trim()) }
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        // If no extension was known, no filter is set and any file may be picked.
        if (mimeTypes.isNotEmpty()) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        activity.startActivityForResult(intent, REQUEST)
    }

    /**
     * data.data must be set, as the picker's answer is.
     */
    fun getFilePath(data: Intent): String = UriUtils.uri2File(data.data).absolutePath
}
