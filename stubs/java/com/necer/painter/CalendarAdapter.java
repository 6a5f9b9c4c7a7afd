/*
 * Stand-in for NCalendar 5.x's com.necer.painter.CalendarAdapter (not served by any Maven registry):
 * the app makes each day cell and binds it. The calendar calls onBindToadyView for today,
 * onBindCurrentMonthOrWeekView for the days of the shown month (or week), onBindLastOrNextMonthView
 * for the neighbour months' days that fill the month grid and onBindDisableDateView for days that
 * can't be chosen. Each bind gets the checked days.
 */
package com.necer.painter;

import android.content.Context;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.List;

public abstract class CalendarAdapter {

    public abstract View getCalendarItemView(Context context);

    public abstract void onBindToadyView(View view, LocalDate localDate, List<LocalDate> checkedDateList);

    public abstract void onBindCurrentMonthOrWeekView(View view, LocalDate localDate, List<LocalDate> checkedDateList);

    public abstract void onBindLastOrNextMonthView(View view, LocalDate localDate, List<LocalDate> checkedDateList);

    public abstract void onBindDisableDateView(View view, LocalDate localDate);
}
