/*
 * Stand-in for NCalendar 5.x's com.necer.calendar.EmuiCalendar (not served by any Maven registry).
 * A small calendar view: rows of seven day cells (Monday first) made and bound by the app's
 * CalendarAdapter, one row in week state and the whole month in month state. It keeps the chosen
 * date, turns pages by week or month, and reports each change to OnCalendarChangedListener and
 * each week/month switch to OnCalendarStateChangedListener. Only the members the app calls.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.painter.CalendarAdapter;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class EmuiCalendar extends BaseCalendar {
    private static final LocalDate START_DATE = new LocalDate(1901, 1, 1);
    private static final LocalDate END_DATE = new LocalDate(2099, 12, 31);

    private CalendarAdapter calendarAdapter;
    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_CHECKED;
    private CalendarState calendarState = CalendarState.MONTH;
    private boolean scrollEnable = true;
    private OnCalendarChangedListener onCalendarChangedListener;
    private OnCalendarStateChangedListener onCalendarStateChangedListener;

    /** The date whose week or month is shown, and the chosen date (null when none is chosen). */
    private LocalDate pageDate = new LocalDate();
    private LocalDate checkedDate = new LocalDate();
    private final List<View> cells = new ArrayList<>();
    private final List<LocalDate> cellDates = new ArrayList<>();
    private boolean initReported;

    private final int touchSlop;
    private float downX, downY;

    public EmuiCalendar(Context context) {
        this(context, null);
    }

    public EmuiCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCalendarAdapter(CalendarAdapter calendarAdapter) {
        this.calendarAdapter = calendarAdapter;
        removeAllViews();
        cells.clear();
        notifyCalendar();
    }

    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
        checkedDate = checkModel == CheckModel.SINGLE_DEFAULT_CHECKED ? pageDate : null;
        notifyCalendar();
    }

    public void setCalendarState(CalendarState calendarState) {
        if (calendarState == this.calendarState) {
            return;
        }
        this.calendarState = calendarState;
        notifyCalendar();
        if (onCalendarStateChangedListener != null) {
            onCalendarStateChangedListener.onCalendarStateChange(calendarState);
        }
    }

    public CalendarState getCalendarState() {
        return calendarState;
    }

    /** Whether a horizontal swipe turns the page. */
    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.onCalendarChangedListener = listener;
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        this.onCalendarStateChangedListener = listener;
    }

    public void toMonth() {
        setCalendarState(CalendarState.MONTH);
    }

    public void toWeek() {
        setCalendarState(CalendarState.WEEK);
    }

    public void toLastPager() {
        turnPage(-1);
    }

    public void toNextPager() {
        turnPage(1);
    }

    private void turnPage(int step) {
        LocalDate next = calendarState == CalendarState.WEEK ? pageDate.plusWeeks(step) : pageDate.plusMonths(step);
        if (next.isBefore(START_DATE) || next.isAfter(END_DATE)) {
            return;
        }
        pageDate = next;
        if (checkModel == CheckModel.SINGLE_DEFAULT_CHECKED) {
            checkedDate = next;
        }
        notifyCalendar();
        report(DateChangeBehavior.PAGE);
    }

    private void onDayClick(LocalDate date) {
        if (isDisabled(date)) {
            return;
        }
        checkedDate = date;
        pageDate = date;
        notifyCalendar();
        report(DateChangeBehavior.CLICK);
    }

    private void report(DateChangeBehavior behavior) {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(this, pageDate.getYear(), pageDate.getMonthOfYear(),
                    checkedDate != null ? checkedDate : pageDate, behavior);
        }
    }

    private static boolean isDisabled(LocalDate date) {
        return date.isBefore(START_DATE) || date.isAfter(END_DATE);
    }

    /** The days shown: the week of pageDate, or the weeks that cover its month. */
    private List<LocalDate> pageDates() {
        List<LocalDate> dates = new ArrayList<>();
        LocalDate first;
        LocalDate last;
        if (calendarState == CalendarState.WEEK) {
            first = pageDate.withDayOfWeek(DateTimeConstants.MONDAY);
            last = first.plusDays(6);
        } else {
            first = pageDate.withDayOfMonth(1).withDayOfWeek(DateTimeConstants.MONDAY);
            last = pageDate.dayOfMonth().withMaximumValue().withDayOfWeek(DateTimeConstants.SUNDAY);
        }
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            dates.add(d);
        }
        return dates;
    }

    /** Lays out the shown page and binds every cell through the adapter again. */
    public void notifyCalendar() {
        if (calendarAdapter == null) {
            return;
        }
        List<LocalDate> dates = pageDates();
        while (cells.size() < dates.size()) {
            final View cell = calendarAdapter.getCalendarItemView(getContext());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(cellDates.get(cells.indexOf(v)));
                }
            });
            cells.add(cell);
        }
        int rows = dates.size() / 7;
        if (getChildCount() != rows) {
            removeAllViews();
            for (int r = 0; r < rows; r++) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                for (int c = 0; c < 7; c++) {
                    View cell = cells.get(r * 7 + c);
                    if (cell.getParent() != null) {
                        ((ViewGroup) cell.getParent()).removeView(cell);
                    }
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        cellDates.clear();
        cellDates.addAll(dates);
        List<LocalDate> checked = new ArrayList<>();
        if (checkedDate != null) {
            checked.add(checkedDate);
        }
        LocalDate today = new LocalDate();
        for (int i = 0; i < dates.size(); i++) {
            LocalDate d = dates.get(i);
            View cell = cells.get(i);
            boolean onPage = calendarState == CalendarState.WEEK
                    || (d.getYear() == pageDate.getYear() && d.getMonthOfYear() == pageDate.getMonthOfYear());
            if (isDisabled(d)) {
                calendarAdapter.onBindDisableDateView(cell, d);
            } else if (!onPage) {
                calendarAdapter.onBindLastOrNextMonthView(cell, d, checked);
            } else if (d.equals(today)) {
                calendarAdapter.onBindToadyView(cell, d, checked);
            } else {
                calendarAdapter.onBindCurrentMonthOrWeekView(cell, d, checked);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initReported) {
            initReported = true;
            post(new Runnable() {
                @Override
                public void run() {
                    report(DateChangeBehavior.INITIALIZE);
                }
            });
        }
    }

    /**
     * Only a horizontal swipe that clearly outweighs the vertical movement turns the page here,
     * and month and week change only through toMonth, toWeek or setCalendarState. NCalendar's
     * EmuiCalendar also folds between month and week when the content below it is dragged
     * vertically, and this stub never does that.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnable) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            return Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnable) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop * 3) {
                turnPage(dx < 0 ? 1 : -1);
            }
        }
        return true;
    }
}
