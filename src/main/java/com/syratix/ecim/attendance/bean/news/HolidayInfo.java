/*
 * Holds one leave balance: an integer type code, used and available amounts, and start and end
 * values. Every field is a primitive, so an unset field reads as 0 rather than null. Nothing
 * checks that used_duration stays within duration or that start_date comes before end_date.
 */
package com.syratix.ecim.attendance.bean.news;

/**
 * Description:假期类型
 */
public class HolidayInfo {
    private int type;//类型1 年休假；2 调休；3 加班
    private long used_duration;//已用时长；小时为单位
    private long duration;//可用时长小时为单位
    private long start_date;//开始时间
    private long end_date;//结束时间

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUsed_duration() {
        return used_duration;
    }

    public void setUsed_duration(long used_duration) {
        this.used_duration = used_duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }
}
