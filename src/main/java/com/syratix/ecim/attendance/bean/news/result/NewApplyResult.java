/*
 * Holds one application record in list form: applicant and department strings, apply time, type
 * and status, a comment, and four detail objects. Every string field starts as an empty string, so
 * getters return "" instead of null until a setter stores something else, including null. The four
 * detail objects start as null.
 */
package com.syratix.ecim.attendance.bean.news.result;

import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.bean.news.LeaveInfo;
import com.syratix.ecim.attendance.bean.news.OutWorkInfo;
import com.syratix.ecim.attendance.bean.news.OverTimeInfo;

public class NewApplyResult {

    private String sp_number = "";
    private String applicant_uid = "";
    private String applicant_name = "";
    private String portrait_url = "";
    /**
     * Department ids and names are single strings; splitting them into multiple entries is left to
     * callers.
     */
    private String depart_ids = "";
    private String depart_names = "";
    /**
     * Kept as a String here, while ApplyApprovalDetailInfo uses a long, so moving a value between
     * the two classes needs parsing or formatting.
     */
    private String apply_time = "";
    /**
     * Type and status are strings here, while ApplyApprovalDetailInfo holds fields of those names
     * as ints, so callers either compare them as text or parse them first.
     */
    private String type = "";
    private String status = "";
    private String comment = "";
    /**
     * These four stay null unless set, unlike the string fields above; nothing prevents more than
     * one from being set at once.
     */
    private FillInfo fill_detail;
    private LeaveInfo leave_detail;
    private OverTimeInfo overtime_detail;
    private OutWorkInfo outwork_detail;

    public String getSp_number() {
        return sp_number;
    }

    /**
     * Accepts null, which replaces the empty default, so a later getter call can return null.
     */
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

    public String getDepart_ids() {
        return depart_ids;
    }

    public void setDepart_ids(String depart_ids) {
        this.depart_ids = depart_ids;
    }

    public String getDepart_names() {
        return depart_names;
    }

    public void setDepart_names(String depart_names) {
        this.depart_names = depart_names;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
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
