/*
 * Holds the leave form's values in plain fields with no checks. duration_type has a setter but no
 * getter, so it can be written but not read back through this class.
 */
package com.syratix.ecim.attendance.bean;

/**
 * The leave form while it is filled in. reason_type 0 and -1 mean no type chosen yet.
 */
public class LeaveAttRequest {
    /**
     * startDt and endDt are 0 until the form sets them.
     */
    private long startDt;
    private long endDt;
    private int reason_type;
    private String reason_detail;
    private int duration;
    private int duration_type;

    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public long getEndDt() {
        return endDt;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDuration_type(int duration_type) {
        this.duration_type = duration_type;
    }
}
