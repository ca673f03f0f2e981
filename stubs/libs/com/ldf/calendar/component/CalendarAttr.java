// Stand-in for SuperCalendar's CalendarAttr (com.ldf.calendar): page type and first day of the week.
package com.ldf.calendar.component;

public class CalendarAttr {
    public enum CalendarType { WEEK, MONTH }

    public enum WeekArrayType { Sunday, Monday }
}
