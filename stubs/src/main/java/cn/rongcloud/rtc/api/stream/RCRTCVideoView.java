package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import cn.rongcloud.rtc.core.RendererCommon;

/**
 * Stand-in for the RTC SDK's video view (it renders video natively): a plain surface view that
 * draws nothing. rotatedFrameWidth/Height are the size of the last frame written to a stream that
 * shows in it (0 until one is).
 */
public class RCRTCVideoView extends SurfaceView {
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;

    public RCRTCVideoView(Context context) {
        super(context);
    }

    public RCRTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setAllowRenderer(boolean allow) {
    }

    public void clearScreen() {
    }
}
