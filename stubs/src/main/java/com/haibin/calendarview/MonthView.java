package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Stand-in for the haibin CalendarView library's month grid: the days of one month in rows of a
 * week (Sunday first). For each day it calls, in this order, onDrawSelected (for the selected
 * day), onDrawScheme (for a marked day, unless onDrawSelected of a marked day returned false) and
 * onDrawText. A subclass overrides these hooks; the ones here draw a plain look.
 */
public class MonthView extends BaseView {
    static final int ROWS = 6;

    private int mYear;
    private int mMonth;

    public MonthView(Context context) {
        super(context);
    }

    void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        invalidate();
    }

    /** Grid index of the month's first day: 0 when it is a Sunday. */
    private int firstOffset() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        return first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        return first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = mDelegate == null ? 0 : mDelegate.rowHeight();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null) {
            return;
        }
        measureCells(ROWS);
        int offset = firstOffset();
        for (int day = 1, days = daysInMonth(); day <= days; day++) {
            int index = offset + day - 1;
            int x = index % 7 * mItemWidth;
            int y = index / 7 * mItemHeight;
            Calendar calendar = mDelegate.dayOf(mYear, mMonth, day);
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = calendar.equals(mDelegate.selected());
            if (hasScheme) {
                if (!isSelected || onDrawSelected(canvas, calendar, x, y, true)) {
                    prepareSchemePaint(calendar);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    Calendar dayAt(float x, float y) {
        int day = (int) (y / mItemHeight) * 7 + (int) (x / mItemWidth) - firstOffset() + 1;
        return day >= 1 && day <= daysInMonth() ? mDelegate.dayOf(mYear, mMonth, day) : null;
    }

    /** Draws the selection of a day; returns whether the day's mark is to be drawn as well. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        drawSelectedCircle(canvas, x, y);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        drawSchemeDot(canvas, x, y);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                              boolean isSelected) {
        drawDayText(canvas, calendar, x, y, hasScheme, isSelected, true);
    }
}
