/*
 * Draws one calendar day cell: each refresh writes the day number, or a special label for today,
 * and switches a today background and a selected background on or off before handing over to the
 * base DayView. copy() builds a fresh cell from the same layout instead of sharing this one.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.bymu.internship.android.R
import com.ldf.calendar.component.State
import com.ldf.calendar.interf.IDayRenderer
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.DayView

@SuppressLint("ViewConstructor")
class ThemeDayView(context: Context, layoutResource: Int) : DayView(context, layoutResource) {

    private val dateTv: TextView = findViewById(R.id.date)
    /**
     * Built once with the cell and never refreshed, so every later refresh compares against this
     * same date.
     */
    private val today: CalendarDate = CalendarDate()

    private var selectedBackground: View? = null
    private val todayBackground: View

    init {
        selectedBackground = findViewById(R.id.selected_background)
        todayBackground = findViewById(R.id.today_background)
    }

    override fun copy(): IDayRenderer {
        return ThemeDayView(context, layoutResource)
    }

    @SuppressLint("SetTextI18n")
    override fun refreshContent() {
        val date = day.date
        val state = day.state
        if (date != null) {
            // Today is labelled with "今" instead of its day number
            if (date.equals(today)) {
                dateTv.text = "今"
                todayBackground.visibility = View.VISIBLE
            } else {
                // Turns the numeric day into text, so day 5 shows "5".
                dateTv.text = "" + date.day
                todayBackground.visibility = View.GONE
            }
        }
        // Runs even when the date is null. The !! throws if the layout has no selected_background
        // view.
        if (state == State.SELECT) {
            selectedBackground!!.visibility = View.VISIBLE
        } else {
            selectedBackground!!.visibility = View.GONE
        }
        // Called last, after this cell has set its own text and backgrounds.
        super.refreshContent()
    }
}
