/*
 * Holds the same location fields as LocationDayEntity, listed in a different order, with CreateOn
 * typed as a Date.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class LocationEntity {
    /**
     * This Date form of CreateOn is the one difference in field type from LocationDayEntity.
     */
    public Date CreateOn;
    public float Direction;
    public int LocType;
    public int RecordDay;
    /**
     * LocationTime stays a string even here, next to the separate RecordYear, RecordMonth and
     * RecordDay integers.
     */
    public String LocationTime;
    public String AreaCid;
    public int RecordYear;
    public double Longitude;
    public String RuleTypeName;
    public String AreaName;
    public int RecordMonth;
    public double Latitude;
    public String DeviceUUID;
    public String RecordTypeName;
    public String Poi;
    public String NoCoverTypeName;
    public String CID;
    public float Radius;
    public int UserIndoorState;
    public String City;
    public String UserCode;
    public String District;
    public String RuleTypeCode;
    public String RuleTypeCid;
    public String AddrStr;
    public String RecordTypeCode;
    public boolean IsCover;
    public String RecordTypeCid;
    public String LocationDescribe;
    public String Street;
    public String CityCode;
    public String CountryCode;
    public String Country;
    public String LocTypeInfo;
}
