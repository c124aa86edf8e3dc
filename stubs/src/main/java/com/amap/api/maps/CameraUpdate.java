package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Stand-in for the map SDK's camera change: a new camera, or bounds to fit in the view. */
public class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this change, for a view of the given size in pixels. Bounds are centred and
     * get the largest zoom at which they fit inside the view less the padding on each side; with
     * the view too small or not yet measured only the centre changes.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return position;
        }
        double west = Projection.worldX(bounds.southwest.longitude, 0);
        double east = Projection.worldX(bounds.northeast.longitude, 0);
        double north = Projection.worldY(bounds.northeast.latitude, 0);
        double south = Projection.worldY(bounds.southwest.latitude, 0);
        LatLng centre = new LatLng(Projection.latitude((north + south) / 2, 0), Projection.longitude((west + east) / 2, 0));
        float zoom = current.zoom;
        int roomX = width - 2 * padding;
        int roomY = height - 2 * padding;
        if (roomX > 0 && roomY > 0) {
            double fitX = east > west ? Math.log(roomX / (east - west)) / Math.log(2) : Projection.MAX_ZOOM;
            double fitY = south > north ? Math.log(roomY / (south - north)) / Math.log(2) : Projection.MAX_ZOOM;
            zoom = (float) Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, Math.min(fitX, fitY)));
        }
        return new CameraPosition(centre, zoom, current.tilt, current.bearing);
    }
}
