/*
 * Holds one application as shown for approval: applicant identity fields, apply time, integer type
 * and status codes, a comment, and four detail slots for make-up, leave, overtime and field-work
 * requests. Nothing here ties type to which detail slot is filled, so a reader must check the
 * relevant getter for null. Unlike NewApplyResult, apply_time, type and status are numbers here,
 * and the string fields start as null.
 */
package com.syratix.ecim.attendance.bean.news.result;

import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.bean.news.LeaveInfo;
import com.syratix.ecim.attendance.bean.news.OutWorkInfo;
import com.syratix.ecim.attendance.bean.news.OverTimeInfo;

public class ApplyApprovalDetailInfo {

    private String sp_number;
    private String applicant_uid;
    private String applicant_name;
    private String portrait_url;
    /**
     * Primitive long, so an unset time reads as 0; its unit is not set here.
     */
    private long apply_time;
    /**
     * Stored as an int code; nothing here maps it to the detail fields below.
     */
    private int type;
    /**
     * Unvalidated int that reads as 0 when never set.
     */
    private int status;
    private String comment;

    /**
     * Each of these four references stays null unless its setter is called, and setting one never
     * clears the others.
     */
    private FillInfo fill_detail;
    private LeaveInfo leave_detail;
    private OverTimeInfo overtime_detail;
    private OutWorkInfo outwork_detail;

    public String getSp_number() {
        return sp_number;
    }

    public void setSp_number(String sp_number) {
        this.sp_number = sp_number;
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

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public FillInfo getFill_detail() {
        return fill_detail;
    }

    public void setFill_detail(FillInfo fill_detail) {
        this.fill_detail = fill_detail;
    }

    public LeaveInfo getLeave_detail() {
        return leave_detail;
    }

    public void setLeave_detail(LeaveInfo leave_detail) {
        this.leave_detail = leave_detail;
    }

    public OverTimeInfo getOvertime_detail() {
        return overtime_detail;
    }

    public void setOvertime_detail(OverTimeInfo overtime_detail) {
        this.overtime_detail = overtime_detail;
    }

    public OutWorkInfo getOutwork_detail() {
        return outwork_detail;
    }

    public void setOutwork_detail(OutWorkInfo outwork_detail) {
        this.outwork_detail = outwork_detail;
    }
}
