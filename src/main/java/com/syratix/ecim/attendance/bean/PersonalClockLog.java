/*
 * Holds a day's date, its status and a count of outings as plain fields.
 */
package com.syratix.ecim.attendance.bean;

public class PersonalClockLog {
    private String checkin_date;//日期
    /**
     * Stored as a String here, unlike the int status in MonthStatus, so callers must parse it
     * before comparing codes.
     */
    private String checkin_status;//状态
    private int out_times;//外出次数

    public String getCheckin_date() {
        return checkin_date;
    }

    public void setCheckin_date(String checkin_date) {
        this.checkin_date = checkin_date;
    }

    public String getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(String checkin_status) {
        this.checkin_status = checkin_status;
    }

    public int getOut_times() {
        return out_times;
    }

    public void setOut_times(int out_times) {
        this.out_times = out_times;
    }
}
