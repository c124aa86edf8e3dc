package com.amap.api.maps;

/**
 * Stand-in for the map SDK's control settings. The stand-in map shows no controls and takes no
 * gestures, so these change nothing.
 */
public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
