/*
 * Date picking through a DatePickerDialog, reporting the chosen date as yyyy-MM-dd through
 * DatePickCallback.
 */
package com.lantabex.android.xiyou.student

import android.app.Activity
import android.app.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Told of the date picked, as yyyy-MM-dd. */
interface DatePickCallback {
    fun onPick(dateString: String)
}

/** A date dialog opened on [current] (yyyy-MM-dd, else today). */
object DatePickerHelper {
    fun pickDate(activity: Activity, current: String?, callback: DatePickCallback) {
        // The same format parses the starting date and formats the picked one.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // A null or unparsable current leaves the calendar on today.
        runCatching { format.parse(current!!)!! }.onSuccess { calendar.time = it }
        // The month passed to the dialog and the one it returns are 0-based, as Calendar uses:
        // picking the 5th of the third month gives m = 2 and formats as -03-05.
        DatePickerDialog(activity, { _, y, m, d ->
            calendar.set(y, m, d)
            callback.onPick(format.format(calendar.time))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
