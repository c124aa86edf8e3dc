/*
 * A plain holder of one out-work application, with no checks. Every field is text, the coordinates
 * included, and each stays null until set.
 */
package com.syratix.ecim.attendance.bean.news;

/**
 * An out-work application (outwork_apply) and its detail (outwork_detail): dates yyyyMMdd, the
 * place's coordinates as text.
 */
public class OutWorkInfo {
    /**
     * The dates are yyyyMMdd text of fixed width, so the two compare correctly as strings.
     */
    private String start_date;
    private String end_date;
    /**
     * Unlike LocationInfo's doubles, these coordinates are held as text. Double.parseDouble throws
     * NullPointerException on null and NumberFormatException on an empty or malformed value, so
     * check the text before converting.
     */
    private String loc_latitude;
    private String loc_longitude;
    private String loc_title;
    private String loc_detail;
    private String outwork_name;
    private String customer;
    private String reason_detail;

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getLoc_latitude() {
        return loc_latitude;
    }

    public void setLoc_latitude(String loc_latitude) {
        this.loc_latitude = loc_latitude;
    }

    public String getLoc_longitude() {
        return loc_longitude;
    }

    public void setLoc_longitude(String loc_longitude) {
        this.loc_longitude = loc_longitude;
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

    public String getOutwork_name() {
        return outwork_name;
    }

    public void setOutwork_name(String outwork_name) {
        this.outwork_name = outwork_name;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getReason_detail() {
        return reason_detail;
    }

    public void setReason_detail(String reason_detail) {
        this.reason_detail = reason_detail;
    }
}
