package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

/** Stand-in for the map SDK's marker: a point with an icon that the map view draws. */
public class Marker {
    private final Runnable redraw;
    private final BitmapDescriptor icon;
    private LatLng position;
    private Animation animation;

    /** Made by the map for each added marker; redraw asks the map view to draw it again. */
    public Marker(MarkerOptions options, Runnable redraw) {
        this.position = options.position;
        this.icon = options.icon;
        this.redraw = redraw;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Plays the animation set last, on the calling thread's looper; none set does nothing. */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        animation.play(this);
        return true;
    }
}
