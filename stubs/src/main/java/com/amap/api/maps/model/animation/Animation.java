package com.amap.api.maps.model.animation;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/** Stand-in for the map SDK's marker animation: moves a marker over a duration. */
public abstract class Animation {
    private long duration = 250;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Where the marker stands at the (interpolated) fraction of the animation. */
    protected abstract LatLng positionAt(LatLng start, float fraction);

    /** Runs the animation on the marker, frame by frame, from where it stands now. */
    public void play(final Marker marker) {
        final LatLng start = marker.getPosition();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                marker.setPosition(positionAt(start, (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
