package com.syratix.ecim.attendance.bean;

import java.util.List;

/**
 * The month's day statuses (GET /attendance/{user}/{yyyyMM}/status).
 */
public class MonthStatusResult {
    private List<MonthStatus> date_status;

    public List<MonthStatus> getDate_status() {
        return date_status;
    }
}
