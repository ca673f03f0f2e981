// Stand-in for SuperCalendar's Calendar (com.ldf.calendar): one month page, six weeks of day cells,
// each a copy of the app's renderer; a tapped cell selects its date.
package com.ldf.calendar.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;

/**
 * Cells here are child views in six rows of seven, each taking its own clicks; the library's
 * Calendar is one view that draws every cell through its renderer.
 */
public class Calendar extends LinearLayout {
    private final CalendarViewAdapter owner;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private final DayView[] cells = new DayView[42];
    private CalendarDate seedDate;
    /** The pager position this page shows. */
    public int position;

    public Calendar(Context context, CalendarViewAdapter owner, CalendarAttr.WeekArrayType weekArrayType, IDayRenderer renderer) {
        super(context);
        this.owner = owner;
        this.weekArrayType = weekArrayType;
        setOrientation(VERTICAL);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            for (int col = 0; col < 7; col++) {
                DayView cell = (DayView) renderer.copy();
                cells[row * 7 + col] = cell;
                week.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                cell.setOnClickListener(v -> {
                    CalendarDate date = cell.day.getDate();
                    int offset = cell.day.getState() == State.PAST_MONTH ? -1 : cell.day.getState() == State.NEXT_MONTH ? 1 : 0;
                    this.owner.select(date, offset);
                });
            }
        }
    }

    /** Shows the month of [date]. */
    public void show(CalendarDate date) {
        seedDate = date;
        refresh();
    }

    /** Gives every cell its day again (after a selection or new marks). */
    public void refresh() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(seedDate.getYear(), seedDate.getMonth() - 1, 1);
        int first = weekArrayType == CalendarAttr.WeekArrayType.Monday ? java.util.Calendar.MONDAY : java.util.Calendar.SUNDAY;
        c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - first + 7) % 7));
        for (DayView cell : cells) {
            CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            int months = (date.getYear() - seedDate.getYear()) * 12 + date.getMonth() - seedDate.getMonth();
            State state = date.equals(owner.getSelectedDate()) ? State.SELECT
                    : months < 0 ? State.PAST_MONTH : months > 0 ? State.NEXT_MONTH : State.CURRENT_MONTH;
            cell.setDay(new Day(state, date));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }
}
