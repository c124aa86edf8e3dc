package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the location SDK's fix: Android's Location plus an error code (0: success) and
 * info, where it came from, and the address of the nearest known place (empty when unknown).
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "";
    private int locationType;
    private String poiName = "";
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";

    AMapLocation(Location fix, int locationType) {
        super(fix);
        this.locationType = locationType;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        setTime(System.currentTimeMillis());
    }

    void setPlace(String poiName, String address, String province, String city, String district, String street) {
        this.poiName = poiName;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 for a fix of the GPS provider, 5 for one of any other (network) provider. */
    public int getLocationType() {
        return locationType;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
