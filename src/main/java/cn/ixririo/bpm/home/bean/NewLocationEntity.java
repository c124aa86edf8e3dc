/*
 * Public-field holder for a clock-in location report with the same fields as NewGetUseTimeEntity
 * plus a coordinate-type code, and no accessors.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class NewLocationEntity {
    public String UserId;
    public int LocateType;
    public Date CreateOn;
    public String UserCode;
    public String DeviceMark;
    public int InRange;

    //手机定位参数
    public double Latitude;
    public double Longitude;
    public float Radius;
    public String Province;
    public String City;
    public String District;
    public String Street;
    public String ClockInTime; // 登记时间
    public String Address;

    //百度坐标系与WGS-84对应的坐标系类型
    public int CoordinatesType;
}
