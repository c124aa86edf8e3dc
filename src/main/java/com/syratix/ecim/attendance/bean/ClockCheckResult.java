/*
 * Carries an int checkin_status and a long checkin_time, both 0 until set, with one getter and
 * setter each.
 */
package com.syratix.ecim.attendance.bean;

public class ClockCheckResult {
    private int checkin_status;
    private long checkin_time;

    public int getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(int checkin_status) {
        this.checkin_status = checkin_status;
    }

    public long getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(long checkin_time) {
        this.checkin_time = checkin_time;
    }
}
