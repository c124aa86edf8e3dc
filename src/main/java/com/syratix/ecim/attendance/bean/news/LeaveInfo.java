/*
 * A plain holder of one leave application's values, with no checks. Fields stay null or 0 until
 * set.
 */
package com.syratix.ecim.attendance.bean.news;

/**
 * A leave application (leave_apply) and its detail (leave_detail); dates are yyyyMMdd, the
 * duration is in days (duration_type 1) or hours (2).
 */
public class LeaveInfo {
    /**
     * Fixed-width yyyyMMdd text sorts in date order, so start_date and end_date can be compared as
     * strings.
     */
    private String start_date;
    private String end_date;
    /**
     * Read this together with duration_type: a duration of 3 means 3 days when the type is 1 and 3
     * hours when it is 2. duration_type can be set but has no getter here.
     */
    private int duration;
    private int duration_type;
    private int reason_type;
    private String reason_detail;

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDuration_type(int duration_type) {
        this.duration_type = duration_type;
    }

    public int getReason_type() {
        return reason_type;
    }

    public void setReason_type(int reason_type) {
        this.reason_type = reason_type;
    }

    public String getReason_detail() {
        return reason_detail;
    }

    public void setReason_detail(String reason_detail) {
        this.reason_detail = reason_detail;
    }
}
