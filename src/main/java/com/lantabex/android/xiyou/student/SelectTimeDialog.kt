package com.lantabex.android.xiyou.student

import android.app.AlertDialog
import android.content.Context
import com.lantabex.android.xiyou.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Asks how long to block for; [Callback.onSuccess] gets block 1 and the end time
 * ("yyyy-MM-dd HH:mm:ss", or "0" for no end).
 */
class SelectTimeDialog(private val callback: Callback) {

    interface Callback {
        fun onSuccess(block: Int, deadLine: String)
        fun onFailure(code: Int, msg: String?)
    }

    /** Shows the choices with [checked] selected. */
    fun create(context: Context, checked: Int) {
        // block_days must line up with block_times entry by entry, since which indexes both.
        val days = context.resources.getIntArray(R.array.block_days)
        AlertDialog.Builder(context)
            .setTitle(R.string.block_time_title)
            .setSingleChoiceItems(R.array.block_times, checked) { dialog, which ->
                dialog.dismiss()
                // Days are turned into milliseconds; for example, 7 days adds 604,800,000 ms to
                // now.
                val end = Date(System.currentTimeMillis() + days[which] * 86_400_000L)
                // Zero days sends "0", meaning no end. block is always 1.
                callback.onSuccess(1, if (days[which] == 0) "0" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(end))
            }
            .show()
    }
}
