/*
 * A plain holder of one overtime application. date_type has a getter only, so it keeps 0 unless
 * filled by reflection.
 */
package com.syratix.ecim.attendance.bean.news;

/**
 * An overtime application (overtime_apply) and its detail (overtime_detail): the day (yyyyMMdd),
 * its window in epoch milliseconds and its length in hours.
 */
public class OverTimeInfo {
    private String date;
    private int date_type;
    /**
     * These times are numeric here, while ApplyApprovalInfo carries the same times as text.
     * Converting between the two needs Long.parseLong and a check for empty text.
     */
    private long start_time;
    private long end_time;
    private int duration;
    private String reason_detail;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDate_type() {
        return date_type;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getReason_detail() {
        return reason_detail;
    }

    public void setReason_detail(String reason_detail) {
        this.reason_detail = reason_detail;
    }
}
