/*
 * Stand-in for NCalendar 5.x's com.necer.listener.OnCalendarChangedListener (not served by any Maven
 * registry): told the chosen date and the shown year/month each time either changes.
 */
package com.necer.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {

    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate,
                          DateChangeBehavior dateChangeBehavior);
}
