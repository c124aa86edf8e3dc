package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Stand-in for the haibin CalendarView library's week row: the seven days (Sunday first) of the
 * week that holds the selected day, with the same hooks as MonthView less the row's y.
 */
public class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** The first day (a Sunday) of the selected day's week. */
    private java.util.Calendar weekStart() {
        java.util.Calendar start = mDelegate.selected().toJava();
        start.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - start.get(java.util.Calendar.DAY_OF_WEEK));
        return start;
    }

    private Calendar dayOfWeek(int column) {
        java.util.Calendar date = weekStart();
        date.add(java.util.Calendar.DAY_OF_MONTH, column);
        Calendar day = Calendar.of(date);
        return mDelegate.dayOf(day.getYear(), day.getMonth(), day.getDay());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mDelegate == null ? 0 : mDelegate.rowHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null) {
            return;
        }
        measureCells(1);
        for (int column = 0; column < 7; column++) {
            int x = column * mItemWidth;
            Calendar calendar = dayOfWeek(column);
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = calendar.equals(mDelegate.selected());
            if (hasScheme) {
                if (!isSelected || onDrawSelected(canvas, calendar, x, true)) {
                    prepareSchemePaint(calendar);
                    onDrawScheme(canvas, calendar, x);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    @Override
    Calendar dayAt(float x, float y) {
        return dayOfWeek(Math.min(6, (int) (x / mItemWidth)));
    }

    /** Draws the selection of a day; returns whether the day's mark is to be drawn as well. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        drawSelectedCircle(canvas, x, 0);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        drawSchemeDot(canvas, x, 0);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        drawDayText(canvas, calendar, x, 0, hasScheme, isSelected,
                calendar.getMonth() == mDelegate.selected().getMonth());
    }
}
