/*
 * Holds a date String with parallel lists of check-in times (Long) and statuses (Integer), a
 * duration String, an int reason_type and a reason_detail String; ApprovalInfo nests one as
 * checkin_sp.
 */
package com.syratix.ecim.attendance.bean;

import java.util.List;

public class CheckInSpInfo {
    private String date;
    /**
     * checkin_time and checkin_status are separate lists and nothing here keeps their sizes equal,
     * so pairing entries by index relies on whoever fills them.
     */
    private List<Long> checkin_time;
    private List<Integer> checkin_status;
    private String duration;
    private int reason_type;
    private String reason_detail;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Long> getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(List<Long> checkin_time) {
        this.checkin_time = checkin_time;
    }

    public List<Integer> getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(List<Integer> checkin_status) {
        this.checkin_status = checkin_status;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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
