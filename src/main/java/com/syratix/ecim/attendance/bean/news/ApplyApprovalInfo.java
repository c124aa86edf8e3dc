/*
 * A plain holder with no checks: ints that are never set stay 0, and strings that are never set
 * stay null. The date fields are kept as text and are not parsed here.
 */
package com.syratix.ecim.attendance.bean.news;

import com.syratix.ecim.attendance.bean.ApprovalInfo;

/**
 * An application as the approval lists show it (POST /approval/{user}): the base fields of
 * ApprovalInfo and what each kind adds. start_time and end_time hold epoch milliseconds as text, and
 * may be empty.
 */
public class ApplyApprovalInfo extends ApprovalInfo {
    private int reason_type;
    /**
     * holiday_type and date_type have getters only, so no other class can set them; they keep 0
     * unless filled by reflection.
     */
    private int holiday_type;
    private int date_type;
    private String customer;
    private String date;
    private String start_date;
    private String end_date;
    /**
     * Because these times are text, check them for null or empty before calling Long.parseLong,
     * which throws NumberFormatException on an empty string.
     */
    private String start_time;
    private String end_time;

    public int getReason_type() {
        return reason_type;
    }

    public void setReason_type(int reason_type) {
        this.reason_type = reason_type;
    }

    public int getHoliday_type() {
        return holiday_type;
    }

    public int getDate_type() {
        return date_type;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
