/*
 * Has the same fields as FillInfo but uses primitive arrays for times and status codes, so entries
 * cannot be null and each array has a fixed length. Getters and setters pass the array references
 * straight through, so a caller that changes an element changes this object.
 */
package com.syratix.ecim.attendance.bean.news.result;

/**
 * Description:补卡申请提交<p>
 */
public class FillCardInfo {
    private String date;//补卡日期
    /**
     * Nothing here checks that this array and checkin_status have the same length.
     */
    private long[] checkin_time;//时间
    private int[] checkin_status;//1 未打卡；2 是上班卡；3 是上班卡；4 未打卡上班卡；5 未打卡上班卡；6 下班卡未打卡；7 未打卡下班卡；8 未打卡未打卡；9  上班卡上班卡 10  下班卡下班卡
    /**
     * An unset int reads as 0.
     */
    private int duration;//补卡时长
    private int reason_type;//补卡理由类型 1 忘记签到；2 忘记签到；3 参加公司内部活动；4 事假；5 病假；6 公务外出；7 集中培训；8 其他
    private String reason_detail;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long[] getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(long[] checkin_time) {
        this.checkin_time = checkin_time;
    }

    public int[] getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(int[] checkin_status) {
        this.checkin_status = checkin_status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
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
