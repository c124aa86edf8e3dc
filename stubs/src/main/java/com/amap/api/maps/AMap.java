package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map controller, without tiles: it keeps the camera and the markers
 * that its map view draws. Camera moves take effect at once (animateCamera as well). The
 * my-location layer is not drawn and reports nothing (every caller turns it off).
 */
public class AMap {
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Runnable redraw;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private Point pointToCenter;

    AMap(final View view) {
        this.view = view;
        this.redraw = new Runnable() {
            @Override
            public void run() {
                view.postInvalidate();
            }
        };
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        redraw.run();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The view pixel at which the camera's target is drawn (the view's centre until set). */
    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
        redraw.run();
    }

    public Projection getProjection() {
        Point centre = pointToCenter != null ? pointToCenter : new Point(view.getWidth() / 2, view.getHeight() / 2);
        return new Projection(camera, centre);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        redraw.run();
    }

    /** Restores the camera kept by the map view across a restart. */
    void setCamera(CameraPosition camera) {
        this.camera = camera;
    }

    /** The markers in the order they were added, for the map view to draw. */
    List<Marker> markers() {
        return markers;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }
}
