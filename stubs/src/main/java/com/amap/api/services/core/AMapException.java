package com.amap.api.services.core;

/** Stand-in for the search SDK's error codes: the code of a search that succeeded. */
public class AMapException {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
