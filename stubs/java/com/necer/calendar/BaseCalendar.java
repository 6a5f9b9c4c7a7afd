/*
 * Stand-in for NCalendar 5.x's com.necer.calendar.BaseCalendar (not served by any Maven registry):
 * the calendar view type that OnCalendarChangedListener receives. EmuiCalendar is the one in use.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseCalendar extends LinearLayout {

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
