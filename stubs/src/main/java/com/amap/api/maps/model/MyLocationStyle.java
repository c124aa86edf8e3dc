package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's my-location style. The stand-in map draws no my-location dot (every
 * caller turns my-location off), so the type changes nothing.
 */
public class MyLocationStyle {
    /** Locate once and centre the map there. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
