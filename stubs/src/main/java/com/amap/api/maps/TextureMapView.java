package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the map SDK's texture-backed map view: the same plain map view as MapView. */
public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
