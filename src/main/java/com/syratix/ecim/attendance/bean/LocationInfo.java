package com.syratix.ecim.attendance.bean;

import java.io.Serializable;

/**
 * A place. As a rule's location (atnd_rule.loc_infos) it is read through latitude, longitude and
 * distance (the radius in metres); as a record's location (items[].location) through loc_latitude,
 * loc_longitude, loc_title and loc_detail.
 */
public class LocationInfo implements Serializable {
    private double latitude;
    private double longitude;
    private String distance;
    private String loc_title;
    private String loc_detail;
    private double loc_latitude;
    private double loc_longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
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

    public double getLoc_latitude() {
        return loc_latitude;
    }

    public void setLoc_latitude(double loc_latitude) {
        this.loc_latitude = loc_latitude;
    }

    public double getLoc_longitude() {
        return loc_longitude;
    }

    public void setLoc_longitude(double loc_longitude) {
        this.loc_longitude = loc_longitude;
    }
}
