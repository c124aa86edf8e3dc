package com.amap.api.location;

/** Stand-in for the location SDK's listener: called with each fix, or with an error. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
