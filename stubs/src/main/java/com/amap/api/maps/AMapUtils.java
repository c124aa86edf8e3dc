package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Stand-in for the map SDK's geometry helpers. */
public class AMapUtils {
    /** The earth's equatorial radius in metres (WGS 84), as the app's own distance check uses. */
    private static final double EARTH_RADIUS = 6378137;

    /** The great-circle distance between two points, in metres (haversine formula). */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
