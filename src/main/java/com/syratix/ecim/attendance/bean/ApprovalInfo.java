/*
 * Serializable holder for one approval entry: an sp_number, applicant uid and name, an apply time,
 * integer type and status codes, a comment and a nested CheckInSpInfo. Two boolean flags,
 * isSelectorType and isCheck, sit beside the data fields. The class has no logic; each method
 * reads or replaces one field.
 */
package com.syratix.ecim.attendance.bean;

import java.io.Serializable;

public class ApprovalInfo implements Serializable {
    private boolean isSelectorType;
    private boolean isCheck;
    private String sp_number;
    private long apply_time;
    /**
     * type and status are raw ints with no range check; the enums in this package offer
     * valueOf(int) lookups that return a default constant for unknown keys.
     */
    private int type;
    private int status;
    private String applicant_uid;
    private String applicant_name;
    private String comment;

    private CheckInSpInfo checkin_sp;

    public boolean isSelectorType() {
        return isSelectorType;
    }

    /**
     * The boolean getters and setters drop the is prefix, so under JavaBeans naming the properties
     * are selectorType and check, not isSelectorType and isCheck.
     */
    public void setSelectorType(boolean selectorType) {
        isSelectorType = selectorType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getSp_number() {
        return sp_number;
    }

    public void setSp_number(String sp_number) {
        this.sp_number = sp_number;
    }



    public long getApply_time() {
        return apply_time;
    }

    public void setApply_time(long apply_time) {
        this.apply_time = apply_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplicant_uid() {
        return applicant_uid;
    }

    public void setApplicant_uid(String applicant_uid) {
        this.applicant_uid = applicant_uid;
    }

    public String getApplicant_name() {
        return applicant_name;
    }

    public void setApplicant_name(String applicant_name) {
        this.applicant_name = applicant_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public CheckInSpInfo getCheckin_sp() {
        return checkin_sp;
    }

    public void setCheckin_sp(CheckInSpInfo checkin_sp) {
        this.checkin_sp = checkin_sp;
    }
}
