/*
 * Stand-in for NCalendar 5.x's com.necer.listener.OnCalendarStateChangedListener (not served by any
 * Maven registry): told when the calendar switches between week and month.
 */
package com.necer.listener;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateChangedListener {

    void onCalendarStateChange(CalendarState calendarState);
}
