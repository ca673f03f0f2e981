// Stand-in for SuperCalendar's OnSelectDateListener (com.ldf.calendar): a tapped day, or a tapped
// day of the month before (-1) or after (1) the page's.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
