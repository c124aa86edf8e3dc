/*
 * Mutable holder for one clock-in location report: user and device identifiers, locate type, an
 * in-range value, phone coordinates with radius, and the resolved address parts. Every field is
 * public and also has a matching getter and setter, so callers can use either; the accessors add
 * no checks or conversion. It carries the same fields as NewLocationEntity except the
 * coordinate-type code.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class NewGetUseTimeEntity {
    public String UserId;
    public int LocateType;
    public Date CreateOn;
    public String UserCode;
    public String DeviceMark;
    /**
     * Stored as an int rather than a boolean, so it can hold more than two values; the accessors
     * pass it through unchanged.
     */
    public int InRange;

    //手机定位参数
    public double Latitude;
    public double Longitude;
    /**
     * Radius is a float while the two coordinates are doubles, so a double passed in must be cast
     * down before calling setRadius.
     */
    public float Radius;
    public String Province;
    public String City;
    public String District;
    public String Street;
    /**
     * Kept as text, separate from the CreateOn date, so nothing here parses or checks its format.
     */
    public String ClockInTime; // 登记时间
    public String Address;

    public String getUserId() {
        return UserId;
    }

    /**
     * Setters write straight into the public field, so a later direct assignment to the field
     * replaces what a setter stored, and the reverse.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getLocateType() {
        return LocateType;
    }

    public void setLocateType(int locateType) {
        LocateType = locateType;
    }

    public Date getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(Date createOn) {
        CreateOn = createOn;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getDeviceMark() {
        return DeviceMark;
    }

    public void setDeviceMark(String deviceMark) {
        DeviceMark = deviceMark;
    }

    public int getInRange() {
        return InRange;
    }

    public void setInRange(int inRange) {
        InRange = inRange;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public float getRadius() {
        return Radius;
    }

    public void setRadius(float radius) {
        Radius = radius;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getClockInTime() {
        return ClockInTime;
    }

    public void setClockInTime(String clockInTime) {
        ClockInTime = clockInTime;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
