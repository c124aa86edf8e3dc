/*
 * Plain data holder for a named area tied to an area id and an attend group id, with a center
 * point and an integer Radius. It exposes its fields both publicly and through getter and setter
 * pairs.
 */
package cn.ixririo.bpm.home.bean;

public class AreaEntity {
    public String Id;
    public String AreaId;
    public String AttendGroupId;
    public String Name;
    /**
     * Longitude and Latitude are boxed, so they can be null when unset, while Radius is a
     * primitive int that reads 0 until set.
     */
    public Double Longitude;
    public Double Latitude;
    public int Radius;

    /**
     * An explicit no-argument constructor keeps the class creatable without arguments, for code
     * that builds it and fills fields afterwards.
     */
    public AreaEntity() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAttendGroupId() {
        return AttendGroupId;
    }

    public void setAttendGroupId(String attendGroupId) {
        AttendGroupId = attendGroupId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public int getRadius() {
        return Radius;
    }

    public void setRadius(int radius) {
        Radius = radius;
    }
}
