package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for DKPlayer's controller base: the view a VideoView lays over its picture. The
 * VideoView tells it each new play state; a subclass shows its controls from that.
 */
public class BaseVideoController extends FrameLayout {
    protected boolean mEnableOrientation;

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the picture may turn with the device (kept; this stand-in doesn't rotate it). */
    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
    }

    /** Called with each new play state (VideoView.STATE_...). */
    public void onPlayStateChanged(int playState) {
    }

    /** Whether the controller took the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
