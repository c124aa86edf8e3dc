/*
 * A RelativeLayout that remembers the last RcmRtcVideoView added through its own addView. Before
 * adding, it sets the view's scaling: aspect-fit for a screen share and aspect-fill otherwise. The
 * screen width and height are plain stored values, read and written only through their accessors.
 */
package com.syratix.ecim.meeting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.rongcloud.rtc.core.RendererCommon;

import io.rong.callkit.ContainerLayout;

public class SurfaceContainerLayout extends RelativeLayout {
    private final String TAG = ContainerLayout.class.getSimpleName();
    private Context context;
    private RcmRtcVideoView currentVideoView;

    private int screenWidth;
    private int screenHeight;
    public SurfaceContainerLayout(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    /**
     * Java picks this overload only when the argument's static type is RcmRtcVideoView. Other
     * addView calls go straight to RelativeLayout and skip both the scaling and the stored
     * reference.
     */
    public void addView(RcmRtcVideoView videoView, ViewGroup.LayoutParams params) {
        this.currentVideoView = videoView;
        if (videoView.isScreenShare()) {
            videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        }else {
            videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }

        super.addView(videoView, params);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
