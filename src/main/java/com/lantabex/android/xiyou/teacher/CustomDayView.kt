/*
 * Renders one day cell of the sign-in calendar. refreshContent shows the day number. It shows the
 * today background when the date equals a CalendarDate made when the cell was built. It sets a
 * mark looked up by the date's string in Utils.loadMarkData, and shows the selected background.
 * copy builds a fresh cell from the same layout.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lantabex.android.xiyou.R
import com.ldf.calendar.Utils
import com.ldf.calendar.component.State
import com.ldf.calendar.interf.IDayRenderer
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.DayView

/** A day cell of the sign-in calendar: the day, today and the selection, and the day's sign-in mark. */
@SuppressLint("ViewConstructor")
class CustomDayView(context: Context, layoutResource: Int) : DayView(context, layoutResource) {
    private val dateTv: TextView = findViewById(R.id.date)
    private val markTv: TextView = findViewById(R.id.mark)
    /**
     * A CalendarDate made with no arguments once, when the cell is built; equality with it
     * switches on the today background.
     */
    private val today = CalendarDate()

    override fun copy(): IDayRenderer = CustomDayView(context, layoutResource)

    override fun refreshContent() {
        val date = day.date
        if (date != null) {
            dateTv.text = date.day.toString()
            findViewById<View>(R.id.today_background).visibility = if (date.equals(today)) View.VISIBLE else View.GONE
            // A mark of "0" shows signed and "1" shows not signed; a missing or other value shows
            // nothing.
            markTv.text = when (Utils.loadMarkData()[date.toString()]) {
                "0" -> "已签"
                "1" -> "未签"
                else -> ""
            }
        }
        // This runs even when the date is null, so a cell without a date still updates its
        // selection background.
        findViewById<View>(R.id.selected_background).visibility = if (day.state == State.SELECT) View.VISIBLE else View.GONE
        super.refreshContent()
    }
}
