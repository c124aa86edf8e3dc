/*
 * Holds one user's attendance summary for a yearmonth value. normal_days and exception_days are
 * ints, and the other tallies, from late_times through out_apply_times, are Strings. It has no
 * logic, and unlike most beans here it does not implement Serializable; each accessor reads or
 * replaces one field.
 */
package com.syratix.ecim.attendance.bean;

public class ApprovalSummary {
    private String user_id;
    /**
     * yearmonth is a plain String with no format enforced, so comparing or sorting months depends
     * on whatever text was stored.
     */
    private String yearmonth;
    /**
     * normal_days and exception_days are primitive ints, so an unset value reads as 0, while the
     * String counters read as null when unset.
     */
    private int normal_days;
    private int exception_days;
    /**
     * Counters stored as Strings get no format check here; code that sums or compares them must
     * parse them and handle null or non-numeric text itself.
     */
    private String late_times;
    private String early_times;
    private String absend_days;
    private String mend_days;
    private String out_times;
    /**
     * unmend_days, mending_days and mend_days are three independent fields; setting one never
     * updates the others.
     */
    private String unmend_days;
    private String mending_days;

    /**
     * leave_auditing_days through out_apply_times are Strings as well, and their accessors pass
     * values through with no conversion or default.
     */
    private String leave_auditing_days;
    private String overtime_times;
    private String leave_times;
    private String out_days;
    private String out_apply_times;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getYearmonth() {
        return yearmonth;
    }

    public void setYearmonth(String yearmonth) {
        this.yearmonth = yearmonth;
    }

    public int getNormal_days() {
        return normal_days;
    }

    public void setNormal_days(int normal_days) {
        this.normal_days = normal_days;
    }

    public int getException_days() {
        return exception_days;
    }

    public void setException_days(int exception_days) {
        this.exception_days = exception_days;
    }

    public String getLate_times() {
        return late_times;
    }

    public void setLate_times(String late_times) {
        this.late_times = late_times;
    }

    public String getEarly_times() {
        return early_times;
    }

    public void setEarly_times(String early_times) {
        this.early_times = early_times;
    }

    public String getAbsend_days() {
        return absend_days;
    }

    public void setAbsend_days(String absend_days) {
        this.absend_days = absend_days;
    }

    public String getMend_days() {
        return mend_days;
    }

    public void setMend_days(String mend_days) {
        this.mend_days = mend_days;
    }

    public String getOut_times() {
        return out_times;
    }

    public void setOut_times(String out_times) {
        this.out_times = out_times;
    }

    public String getUnmend_days() {
        return unmend_days;
    }

    public void setUnmend_days(String unmend_days) {
        this.unmend_days = unmend_days;
    }

    public String getMending_days() {
        return mending_days;
    }

    public void setMending_days(String mending_days) {
        this.mending_days = mending_days;
    }

    public String getLeave_auditing_days() {
        return leave_auditing_days;
    }

    public void setLeave_auditing_days(String leave_auditing_days) {
        this.leave_auditing_days = leave_auditing_days;
    }

    public String getOvertime_times() {
        return overtime_times;
    }

    public void setOvertime_times(String overtime_times) {
        this.overtime_times = overtime_times;
    }

    public String getLeave_times() {
        return leave_times;
    }

    public void setLeave_times(String leave_times) {
        this.leave_times = leave_times;
    }

    public String getOut_days() {
        return out_days;
    }

    public void setOut_days(String out_days) {
        this.out_days = out_days;
    }

    public String getOut_apply_times() {
        return out_apply_times;
    }

    public void setOut_apply_times(String out_apply_times) {
        this.out_apply_times = out_apply_times;
    }
}
