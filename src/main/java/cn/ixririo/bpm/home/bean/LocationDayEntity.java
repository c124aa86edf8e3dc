/*
 * Daily location record: user and device, coordinates, radius, address parts, coverage flag, rule,
 * area and record type references, location type, and a day, month and year breakdown.
 */
package cn.ixririo.bpm.home.bean;

public class LocationDayEntity {
    public String UserCode;
    public String DeviceUUID;
    public int UserIndoorState;
    /**
     * Coordinates are primitive doubles, so unset values read 0.0; Radius and Direction are
     * floats.
     */
    public double Longitude;
    public double Latitude;
    public float Radius;
    public String Country;
    public String District;
    public String Street;
    public String Poi;
    public String City;
    public String AddrStr;
    public String LocationDescribe;
    public boolean IsCover;
    public String NoCoverTypeName;
    public String RuleTypeCid;
    public String RuleTypeCode;
    public String RuleTypeName;
    public String AreaCid;
    public String AreaName;
    public int RecordDay;
    public String RecordTypeCid;
    public String RecordTypeCode;
    public String RecordTypeName;
    public int LocType;
    public String LocTypeInfo;
    public String CountryCode;
    public float Direction;
    public String CityCode;
    public int RecordMonth;
    public String LocationTime;
    public int RecordYear;
    public String CID;
    /**
     * CreateOn is a string here, while LocationEntity keeps the same field as a Date.
     */
    public String CreateOn;
}
