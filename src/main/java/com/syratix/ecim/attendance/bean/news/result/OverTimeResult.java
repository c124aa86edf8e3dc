package com.syratix.ecim.attendance.bean.news.result;

/**
 * The overtime window of a day (GET /approval/apply/overtime/{yyyyMMdd}): hours (0: none) and
 * its start and end in epoch milliseconds.
 */
public class OverTimeResult {
    private int duration;
    private long start_time;
    private long end_time;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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
}
