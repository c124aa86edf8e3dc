/*
 * Holds check-in fields: an int status, on-work and off-work times as Strings, a long
 * checkin_time, a location title and detail, a wifi name, record and workday check-in types as
 * ints, and out_times. Each accessor reads or replaces one field with no conversion.
 */
package com.syratix.ecim.attendance.bean;

public class CheckInResult {
    /**
     * checkin_status is a primitive int and reads as 0 until set.
     */
    private int checkin_status;
    private String onwork_checkin_time;
    private String offwork_checkin_time;
    /**
     * checkin_time is a long while onwork_checkin_time and offwork_checkin_time are Strings, so
     * the two time forms are not interchangeable without conversion.
     */
    private long checkin_time;
    private String loc_title;
    private String loc_detail;
    private String wifi_name;
    /**
     * record_type and workday_checkin_type are ints here but Strings in ClockLogDetail, so copying
     * between the two classes needs a conversion in each direction.
     */
    private int record_type;
    private int workday_checkin_type;
    private String out_times;

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public int getWorkday_checkin_type() {
        return workday_checkin_type;
    }

    public void setWorkday_checkin_type(int workday_checkin_type) {
        this.workday_checkin_type = workday_checkin_type;
    }

    public int getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(int checkin_status) {
        this.checkin_status = checkin_status;
    }

    public String getOnwork_checkin_time() {
        return onwork_checkin_time;
    }

    public void setOnwork_checkin_time(String onwork_checkin_time) {
        this.onwork_checkin_time = onwork_checkin_time;
    }

    public String getOffwork_checkin_time() {
        return offwork_checkin_time;
    }

    public void setOffwork_checkin_time(String offwork_checkin_time) {
        this.offwork_checkin_time = offwork_checkin_time;
    }

    public long getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(long checkin_time) {
        this.checkin_time = checkin_time;
    }

    public String getLoc_title() {
        return loc_title;
    }

    public void setLoc_title(String loc_title) {
        this.loc_title = loc_title;
    }

    public String getLoc_detail() {
        return loc_detail;
    }

    public void setLoc_detail(String loc_detail) {
        this.loc_detail = loc_detail;
    }

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    public String getOut_times() {
        return out_times;
    }

    public void setOut_times(String out_times) {
        this.out_times = out_times;
    }
}
