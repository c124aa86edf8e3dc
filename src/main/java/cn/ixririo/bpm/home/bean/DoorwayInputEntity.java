/*
 * Entry and exit record for one person at a doorway: user identity, department, phone, origin
 * address, route, in and out temperatures and times, plate number and remark. All state is held in
 * private fields and exposed only through getter and setter pairs with no checks or conversions.
 */
package cn.ixririo.bpm.home.bean;

public class DoorwayInputEntity {
    private int ID;
    private String UserCid;
    private String UserCode;
    private String UserName;
    private String DptName;
    private String UserPhone;
    private String OriginAddr;
    private String Via;
    /**
     * Temperatures are primitive doubles, so an unrecorded reading comes back as 0.0, not null.
     * Callers can't tell a missing reading from a real 0.0 here.
     */
    private double InTemperature;
    /**
     * In and out times are kept as strings exactly as set; no parsing or ordering check between
     * InTime and OutTime is done.
     */
    private String InTime;
    private double OutTemperature;
    private String OutTime;
    /**
     * Plate number and remark are free text with no format applied.
     */
    private String PlateNumber;
    private String Remark;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        // The parameter has the same name as the field, so this is needed here; the other setters
        // take lower-case parameters and assign the field directly.
        this.ID = ID;
    }

    public String getUserCid() {
        return UserCid;
    }

    public void setUserCid(String userCid) {
        UserCid = userCid;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDptName() {
        return DptName;
    }

    public void setDptName(String dptName) {
        DptName = dptName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getOriginAddr() {
        return OriginAddr;
    }

    public void setOriginAddr(String originAddr) {
        OriginAddr = originAddr;
    }

    public String getVia() {
        return Via;
    }

    public void setVia(String via) {
        Via = via;
    }

    public double getInTemperature() {
        return InTemperature;
    }

    public void setInTemperature(double inTemperature) {
        InTemperature = inTemperature;
    }

    public String getInTime() {
        return InTime;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public double getOutTemperature() {
        return OutTemperature;
    }

    public void setOutTemperature(double outTemperature) {
        OutTemperature = outTemperature;
    }

    public String getOutTime() {
        return OutTime;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        PlateNumber = plateNumber;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
