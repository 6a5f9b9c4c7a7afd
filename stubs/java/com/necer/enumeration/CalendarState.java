/*
 * Stand-in for NCalendar 5.x's com.necer.enumeration.CalendarState (not served by any Maven
 * registry): whether the calendar shows one week or the whole month.
 */
package com.necer.enumeration;

public enum CalendarState {
    WEEK, MONTH
}
