/*
 * Holds the same area fields as AreaEntity, but stores coordinates and radius as strings.
 */
package cn.ixririo.bpm.home.bean;

public class AreaListEntity{

    public String Id;
    public String AreaId;
    public String AttendGroupId;
    public String Name;
    public String Longitude;
    public String Latitude;
    public String Radius;


}
