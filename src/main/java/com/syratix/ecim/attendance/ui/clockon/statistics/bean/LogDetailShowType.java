/*
 * Holds filter settings for a log-detail view: the kind of date range, a month or a single day, a
 * staff id and several integer type codes. It is Serializable, so it can be passed whole between
 * components. The three constants name date-range kinds, but nothing in this class checks that
 * dateType holds one of them.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics.bean;

import com.haibin.calendarview.Calendar;
import com.syratix.ecim.attendance.ui.calendar.monthselector.MonthSelector;

import java.io.Serializable;

public class LogDetailShowType implements Serializable {

    /**
     * TYPE_ALL is -1, so it stays distinct from the 0 that an unset int field holds.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_MONTH = 2;
    /**
     * Every int field starts at 0, which matches none of the three constants; staffId, month and
     * day stay null until they are set.
     */
    private int dateType;
    /**
     * Java serialization writes month and day along with the rest of the object, so writing fails
     * with NotSerializableException if either holds an object of a type that is not Serializable.
     */
    private MonthSelector month;
    private Calendar day;
    private int selectedType;
    private int clockType;
    private String staffId;
    private int approvalType;
    private int applyType;



    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public MonthSelector getMonth() {
        return month;
    }

    public void setMonth(MonthSelector month) {
        this.month = month;
    }

    public Calendar getDay() {
        return day;
    }

    public void setDay(Calendar day) {
        this.day = day;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public int getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }
}
