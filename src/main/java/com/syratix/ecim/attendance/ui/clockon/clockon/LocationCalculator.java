/*
 * Decides whether a position falls inside any configured location area. calculateRange walks the
 * list and returns true at the first entry whose great-circle distance to the tool's coordinates
 * is within that entry's distance, parsed from a string. getDistance computes that distance in
 * meters with the haversine formula.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import cn.rongcloud.rce.lib.log.RceLog;

import com.syratix.ecim.attendance.bean.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationCalculator implements ClockOnStrategy {
    private static final String TAG = LocationCalculator.class.getSimpleName();
    /**
     * Radius in meters, so getDistance returns meters.
     */
    private static final double EARTH_RADIUS = 6378137;
    List<LocationInfo> mLocationList = new ArrayList<>();

    @Override
    public boolean calculateRange(ClockOnCalculator.CalculatorTool calculatorTool) {
        // An empty list returns false. A distance string that is not numeric makes parseDouble
        // throw.
        for (LocationInfo locationInfo : mLocationList) {
            if (getDistance(calculatorTool.getLat(), calculatorTool.getLng(), locationInfo.getLatitude(), locationInfo.getLongitude())
                    <= Double.parseDouble(locationInfo.getDistance())) {
                return true;
            }
        }
        return false;
    }

    public List<LocationInfo> getLocationList() {
        return mLocationList;
    }

    public void setLocationList(List<LocationInfo> locationList) {
        // Keeps the caller's list reference, so later changes to that list affect calculateRange.
        mLocationList = locationList;
    }

    /**
     * 返回两点之间的距离
     *
     * @param lat1 纬度
     * @param lng1 经度
     * @param lat2
     * @param lng2
     * @return 米
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double difference = radLat1 - radLat2;
        double mdifference = rad(lng1) - rad(lng2);
        // Haversine central angle in radians, from the latitude and longitude differences.
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(difference / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(mdifference / 2), 2)));
        distance = distance * EARTH_RADIUS;
        // Rounds to four decimals: 123.456789 becomes 1234567.89, rounds to 1234568, then divides
        // back to 123.4568.
        distance = Math.round(distance * 10000) / 10000.0;
        RceLog.d(TAG, "distance -->" + distance);
        return distance;
    }

    private static double rad(double d) {
        // Degrees to radians; 180 gives π.
        return d * Math.PI / 180.0;
    }
}
