package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's projection between points on the map and pixels of the map view:
 * Web Mercator, 256 pixels for the whole world at zoom 0, doubling with each zoom level, the
 * camera's target drawn at the map's centre point. Tilt and bearing are not drawn.
 */
public class Projection {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;
    private static final double TILE = 256;

    private final CameraPosition camera;
    private final Point centre;

    Projection(CameraPosition camera, Point centre) {
        this.camera = camera;
        this.centre = centre;
    }

    public Point toScreenLocation(LatLng point) {
        double x = worldX(point.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom);
        double y = worldY(point.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom);
        return new Point((int) Math.round(centre.x + x), (int) Math.round(centre.y + y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude, camera.zoom) + point.x - centre.x;
        double y = worldY(camera.target.latitude, camera.zoom) + point.y - centre.y;
        return new LatLng(latitude(y, camera.zoom), longitude(x, camera.zoom));
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * TILE * Math.pow(2, zoom);
    }

    static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    static double longitude(double x, double zoom) {
        return x / (TILE * Math.pow(2, zoom)) * 360 - 180;
    }

    static double latitude(double y, double zoom) {
        double n = Math.PI - 2 * Math.PI * y / (TILE * Math.pow(2, zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
