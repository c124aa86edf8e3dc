/*
 * The items list is null until it is set, so readers check for null before iterating.
 */
package com.syratix.ecim.attendance.bean;

import java.util.List;

/**
 * The month's out-of-office records (GET /attendance/{user}/{yyyyMM}/out).
 */
public class MonthOutResult {
    private List<ClockLogDetail> items;

    public List<ClockLogDetail> getItems() {
        return items;
    }

    public void setItems(List<ClockLogDetail> items) {
        this.items = items;
    }
}
