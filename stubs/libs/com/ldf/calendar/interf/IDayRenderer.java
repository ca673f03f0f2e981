// Stand-in for SuperCalendar's IDayRenderer (com.ldf.calendar): the app's day cell, copied per cell.
package com.ldf.calendar.interf;

public interface IDayRenderer {
    void refreshContent();

    IDayRenderer copy();
}
