/*
 * Maps the integer keys 1 to 9 to leave kinds, each with a Chinese display label.
 */
package com.syratix.ecim.attendance.bean.news;

public enum LeaveType {
    LEAVE_TYPE_YEAR(1, "年假"),
    LEAVE_TYPE_RESET(2, "调休"),
    TYPE_LEVEL_OVER_TIME(3, "加班"),
    TYPE_ADJUST_WEDDING_LEAVE(4, "婚假"),
    TYPE_FORGET_MATERNITY_LEAVE(5, "产假"),
    TYPE_FORGET_PATERNITY_LEAVE(6, "陪产假"),
    TYPE_FORGET_BEREAVEMENT_LEAVE(7, "丧假"),
    TYPE_FORGET_PERSONAL_LEAVE(8, "事假"),
    TYPE_FORGET_SICK_LEAVE(9, "病假");

    private int key;
    private String value;

    LeaveType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Overloads valueOf(String) with an int lookup that searches in order; a key outside 1 to 9,
     * such as 0 or 10, returns LEAVE_TYPE_YEAR, so a bad code silently reads as annual leave.
     */
    public static LeaveType valueOf(int key) {
        for (LeaveType leaveType : LeaveType.values()) {
            if (leaveType.getKey() == key) {
                return leaveType;
            }
        }
        return LEAVE_TYPE_YEAR;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
