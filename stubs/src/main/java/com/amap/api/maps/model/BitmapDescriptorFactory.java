package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the map SDK's icon factory. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
