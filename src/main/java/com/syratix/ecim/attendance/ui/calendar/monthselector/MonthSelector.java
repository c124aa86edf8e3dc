package com.syratix.ecim.attendance.ui.calendar.monthselector;

import java.io.Serializable;

/**
 * A year and a month (1-12), as MonthSelectorView shows it.
 */
public class MonthSelector implements Serializable {
    private final int year;
    private final int month;

    public MonthSelector(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
