/*
 * Keeps the selected day, the shown month and the marks in its own fields, and pages months
 * through a ViewPager whose page index counts months from the range's first month. From the layout
 * only month_view and week_view are read, so the library's other styling attributes have no effect
 * here.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the haibin CalendarView library's calendar: a row of weekday names over months
 * that the user swipes through, each drawn by a month view; a tap selects a day of the selectable
 * range. The layout names the month and week view classes in the attributes month_view and
 * week_view (declared in stubs/res); without them the plain MonthView and WeekView draw. The week
 * view shows the selected day's week; it stays hidden, as this CalendarLayout never folds the
 * month up. Marks come from setSchemeDate, matched to days by their dates.
 */
public class CalendarView extends FrameLayout {
    private final Map<Integer, Calendar> mSchemes = new HashMap<>();
    private final int mRowHeight;
    private final String mMonthViewClass;
    private final ViewPager mPager;
    private final WeekView mWeekView;
    private int mMinYear = 1900, mMinMonth = 1, mMinDay = 1;
    private int mMaxYear = 2099, mMaxMonth = 12, mMaxDay = 31;
    private int mShownYear;
    private int mShownMonth;
    private boolean mRangeChanging;
    private int mPendingDay; // the day to select in the month shown next; -1: none
    private Calendar mSelected;
    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearListener;
    private OnMonthChangeListener mMonthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowHeight = dp(48);
        mMonthViewClass = attribute(attrs, "month_view");
        String weekViewClass = attribute(attrs, "week_view");
        mSelected = Calendar.of(java.util.Calendar.getInstance());
        mShownYear = mSelected.getYear();
        mShownMonth = mSelected.getMonth();

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(weekBar(context), LayoutParams.MATCH_PARENT, dp(32));
        mPager = new ViewPager(context);
        mPager.setAdapter(new MonthAdapter());
        mPager.setCurrentItem(indexOf(mShownYear, mShownMonth), false);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthShown(position);
            }
        });
        column.addView(mPager, LayoutParams.MATCH_PARENT, mRowHeight * MonthView.ROWS);
        mWeekView = (WeekView) newView(weekViewClass, WeekView.class);
        mWeekView.setVisibility(GONE);
        column.addView(mWeekView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(column, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A layout attribute's text, found by name (a stub can't see the app's R). */
    private String attribute(AttributeSet attrs, String name) {
        // An AttributeSet lists only the attributes written on the tag, so a month_view or
        // week_view given through a style or theme, which the library's obtainStyledAttributes
        // would find, is missed here.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                int res = attrs.getAttributeResourceValue(i, 0);
                return res != 0 ? getResources().getString(res) : attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private View weekBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = java.util.Calendar.SUNDAY; day <= java.util.Calendar.SATURDAY; day++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[day]);
            bar.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        return bar;
    }

    private BaseView newView(String className, Class<? extends BaseView> plain) {
        try {
            Class<?> type = className == null ? plain : Class.forName(className);
            BaseView view = (BaseView) type.getConstructor(Context.class).newInstance(getContext());
            view.mDelegate = this;
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No calendar view class " + className, e);
        }
    }

    private int indexOf(int year, int month) {
        return (year - mMinYear) * 12 + month - mMinMonth;
    }

    private void onMonthShown(int position) {
        if (mRangeChanging) {
            return;
        }
        int months = mMinMonth - 1 + position;
        int year = mMinYear + months / 12;
        int month = months % 12 + 1;
        if (year == mShownYear && month == mShownMonth) {
            return;
        }
        boolean newYear = year != mShownYear;
        mShownYear = year;
        mShownMonth = month;
        if (newYear && mYearListener != null) {
            mYearListener.onYearChange(year);
        }
        if (mMonthListener != null) {
            mMonthListener.onMonthChange(year, month);
        }
        if (mPendingDay < 0) {
            return; // a tap on a day of this month selects it
        }
        Calendar today = Calendar.of(java.util.Calendar.getInstance());
        int day = mPendingDay > 0 ? mPendingDay
                : today.getYear() == year && today.getMonth() == month ? today.getDay() : 1;
        mPendingDay = 0;
        Calendar calendar = dayOf(year, month, day);
        if (isInRange(calendar)) {
            select(calendar, false);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        mSelected = calendar;
        refresh();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(getSelectedCalendar(), isClick);
        }
    }

    private void refresh() {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            mPager.getChildAt(i).invalidate();
        }
        mWeekView.invalidate();
    }

    // What the month and week views ask of the calendar.

    int rowHeight() {
        return mRowHeight;
    }

    Calendar selected() {
        return mSelected;
    }

    /** The day with the marks the app set on it. */
    Calendar dayOf(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        Calendar marked = mSchemes.get(calendar.key());
        if (marked != null) {
            calendar.copySchemes(marked);
        }
        return calendar;
    }

    boolean isInRange(Calendar calendar) {
        int key = calendar.key();
        return key >= mMinYear * 10000 + mMinMonth * 100 + mMinDay && key <= mMaxYear * 10000 + mMaxMonth * 100 + mMaxDay;
    }

    void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(calendar);
            }
        } else {
            if (calendar.getYear() != mShownYear || calendar.getMonth() != mShownMonth) {
                mPendingDay = -1;
                mPager.setCurrentItem(indexOf(calendar.getYear(), calendar.getMonth()), false);
                mPendingDay = 0;
            }
            select(calendar, true);
        }
    }

    // The calendar's API, as the app calls it.

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public Calendar getSelectedCalendar() {
        return dayOf(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay());
    }

    /** Limits the days that can be selected and the months that can be shown. */
    public void setSelectCalendarRange(int minYear, int minYearMonth, int minYearDay,
                                       int maxYear, int maxYearMonth, int maxYearDay) {
        mMinYear = minYear;
        mMinMonth = minYearMonth;
        mMinDay = minYearDay;
        mMaxYear = maxYear;
        mMaxMonth = maxYearMonth;
        mMaxDay = maxYearDay;
        int shown = indexOf(mShownYear, mShownMonth);
        mRangeChanging = true;
        mPager.getAdapter().notifyDataSetChanged();
        mRangeChanging = false;
        // The month shown stays, unless it is out of the range now.
        int index = Math.max(0, Math.min(shown, mPager.getAdapter().getCount() - 1));
        if (mPager.getCurrentItem() == index) {
            onMonthShown(index);
        } else {
            mPager.setCurrentItem(index, false);
        }
    }

    /** Shows the day's month and selects the day, if it is in the selectable range. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = dayOf(year, month, day);
        if (!isInRange(calendar)) {
            return;
        }
        mPendingDay = day;
        mPager.setCurrentItem(indexOf(year, month), false);
        if (mPendingDay > 0) {
            mPendingDay = 0;
            select(calendar, false);
        }
    }

    /** Puts the marks on the days: each value is a day with its marks (the keys are not read). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        // The library finds a day's marks by the map key, the day's text form; here only each
        // value's date counts, so a key that does not match its value still marks the value's day,
        // and of two values with one date the one iterated last wins.
        mSchemes.clear();
        for (Calendar calendar : schemeDates.values()) {
            mSchemes.put(calendar.key(), calendar);
        }
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Math.max(0, indexOf(mMaxYear, mMaxMonth) + 1);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = (MonthView) newView(mMonthViewClass, MonthView.class);
            int months = mMinMonth - 1 + position;
            view.setMonth(mMinYear + months / 12, months % 12 + 1);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
