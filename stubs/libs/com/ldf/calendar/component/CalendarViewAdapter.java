// Stand-in for SuperCalendar's CalendarViewAdapter (com.ldf.calendar): the month pages of a
// MonthPager (three pages reused around the current one), the selected date and the marks.
package com.ldf.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {
    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final OnSelectDateListener listener;
    /** A date in the month of the page at [currentPosition]. */
    private CalendarDate seedDate = new CalendarDate();
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    private CalendarDate selectedDate = new CalendarDate();

    /**
     * calendarType is ignored, so pages always show whole months, whereas the library's WEEK type
     * pages by single weeks.
     */
    public CalendarViewAdapter(Context context, OnSelectDateListener listener, CalendarAttr.CalendarType calendarType,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayView) {
        this.listener = listener;
        for (int i = 0; i < 3; i++) calendars.add(new Calendar(context, this, weekArrayType, dayView));
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % calendars.size());
        if (calendar.getParent() != null) ((ViewGroup) calendar.getParent()).removeView(calendar);
        calendar.position = position;
        calendar.show(position == currentPosition ? seedDate : seedDate.modifyMonth(position - currentPosition));
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Calendar calendar = (Calendar) object;
        if (calendar.position == position) container.removeView(calendar);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (position != currentPosition) {
            seedDate = seedDate.modifyMonth(position - currentPosition);
            currentPosition = position;
        }
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    /** Shows the month of [date] on the current page, its neighbours around it. */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        for (Calendar calendar : calendars) {
            if (calendar.getParent() != null) {
                int offset = calendar.position - currentPosition;
                calendar.show(offset == 0 ? date : date.modifyMonth(offset));
            }
        }
    }

    public void setMarkData(HashMap<String, String> data) {
        Utils.setMarkData(data);
    }

    public void invalidateCurrentCalendar() {
        for (Calendar calendar : calendars) if (calendar.getSeedDate() != null) calendar.refresh();
    }

    /** A tapped day: selects it and tells the listener (and of a day in another month, the offset). */
    public void select(CalendarDate date, int offset) {
        selectedDate = date;
        invalidateCurrentCalendar();
        listener.onSelectDate(date);
        if (offset != 0) listener.onSelectOtherMonth(offset);
    }
}
