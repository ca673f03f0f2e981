// Stand-in for SuperCalendar's Utils (com.ldf.calendar): the marks set through the adapter, keyed by
// CalendarDate.toString(), for the app's day cells to read.
package com.ldf.calendar;

import java.util.HashMap;

public class Utils {
    private static HashMap<String, String> markData = new HashMap<>();

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<>() : data;
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }
}
