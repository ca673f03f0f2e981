// Stand-in for SuperCalendar's State (com.ldf.calendar): how a day cell relates to its page.
package com.ldf.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
