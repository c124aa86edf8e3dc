/*
 * Pairs a date string with one integer status code for a single day of a month view; the code
 * values are listed above the setter, and nothing here checks them.
 */
package com.syratix.ecim.attendance.bean;

public class MonthStatus {
    private String checkin_date;
    private int checkin_status;

    public String getCheckin_date() {
        return checkin_date;
    }

    public void setCheckin_date(String checkin_date) {
        this.checkin_date = checkin_date;
    }

    public int getCheckin_status() {
        return checkin_status;
    }

    //0正点 1迟到 2早退 3迟到早退，4旷工5漏卡,6漏上班卡 7漏下班卡 8 迟到加漏卡
    //备注：这里还包含用户的默认考勤日期的属性值和占位状态未发生时的日期，-2工作日，-1设置的默认非工作日（周末），-5无打卡角标未开始日期
    public void setCheckin_status(int checkin_status) {
        this.checkin_status = checkin_status;
    }
}
