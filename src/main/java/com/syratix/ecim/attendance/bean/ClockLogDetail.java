/*
 * Serializable record for one clock entry: user id, group name, time_diff, note, img_url, record
 * and workday check-in types as Strings, a long checkin_time, nested LocationInfo, WifiInfo and
 * DeviceInfo objects, and an int checkin_status. It is the element type of the lists in ClockLog
 * and AttendanceBasicInfo.
 */
package com.syratix.ecim.attendance.bean;

import java.io.Serializable;

public class ClockLogDetail implements Serializable {

    private String user_id;
    private String group_name;
    private String time_diff;
    private String note;
    private String img_url;
    /**
     * record_type and workday_checkin_type are Strings here but ints in CheckInResult, so code
     * moving values between them must parse or format.
     */
    private String record_type;
    private long checkin_time;
    private String workday_checkin_type;
    /**
     * Nested objects are held by reference and read as null until set; DeviceInfo implements
     * Serializable, so a device_info that has been set is written along with this record.
     */
    private LocationInfo location;
    private WifiInfo wifi_info;
    private DeviceInfo device_info;
    /**
     * checkin_status is a primitive int that defaults to 0; ClockType.valueOf(int) maps 0 to 3 to
     * constants and anything else to TYPE_COMMON.
     */
    private int checkin_status;

    public long getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(long checkin_time) {
        this.checkin_time = checkin_time;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getWorkday_checkin_type() {
        return workday_checkin_type;
    }

    public void setWorkday_checkin_type(String workday_checkin_type) {
        this.workday_checkin_type = workday_checkin_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getTime_diff() {
        return time_diff;
    }

    public void setTime_diff(String time_diff) {
        this.time_diff = time_diff;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public LocationInfo getLocation() {
        return location;
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    public WifiInfo getWifi_info() {
        return wifi_info;
    }

    public void setWifi_info(WifiInfo wifi_info) {
        this.wifi_info = wifi_info;
    }

    public DeviceInfo getDevice_info() {
        return device_info;
    }

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public int getCheckin_status() {
        return checkin_status;
    }

    public void setCheckin_status(int checkin_status) {
        this.checkin_status = checkin_status;
    }
}
