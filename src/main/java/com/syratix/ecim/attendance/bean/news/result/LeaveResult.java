package com.syratix.ecim.attendance.bean.news.result;

/**
 * The leave balance left for a type (POST /approval/apply/leave_duration).
 */
public class LeaveResult {
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
