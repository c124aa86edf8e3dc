/*
 * Serializable record pairing a first and a last check-in time, each a long, with an int exception
 * status, plus an int is_workday flag and an out_times String; it has accessors only.
 */
package com.syratix.ecim.attendance.bean;

import java.io.Serializable;

public class CheckInInfo implements Serializable {
    /**
     * Unset times and statuses read as 0, so this class alone cannot tell a 0 time from a missing
     * one.
     */
    private long first_checkin_time;
    /**
     * The exception statuses are bare ints; ClockType.valueOf(int) turns 0 to 3 into constants and
     * maps any other value to TYPE_COMMON.
     */
    private int first_exception_status;
    private long last_checkin_time;
    private int last_exception_status;
    private int is_workday;
    private String out_times;

    public int getIs_workday() {
        return is_workday;
    }

    public void setIs_workday(int is_workday) {
        this.is_workday = is_workday;
    }

    public String getOut_times() {
        return out_times;
    }

    public void setOut_times(String out_times) {
        this.out_times = out_times;
    }

    public long getFirst_checkin_time() {
        return first_checkin_time;
    }

    public void setFirst_checkin_time(long first_checkin_time) {
        this.first_checkin_time = first_checkin_time;
    }

    public int getFirst_exception_status() {
        return first_exception_status;
    }

    public void setFirst_exception_status(int first_exception_status) {
        this.first_exception_status = first_exception_status;
    }

    public long getLast_checkin_time() {
        return last_checkin_time;
    }

    public void setLast_checkin_time(long last_checkin_time) {
        this.last_checkin_time = last_checkin_time;
    }

    public int getLast_exception_status() {
        return last_exception_status;
    }

    public void setLast_exception_status(int last_exception_status) {
        this.last_exception_status = last_exception_status;
    }
}
