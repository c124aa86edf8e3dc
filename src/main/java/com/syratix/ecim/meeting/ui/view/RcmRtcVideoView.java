/*
 * An RCRTCVideoView with a translucent surface and a transparent background. It carries flags that
 * callers set: bound video, subscribed audio, and whether it shows a screen share.
 * MeetingMemberItem and SurfaceContainerLayout read the screen-share flag to choose aspect-fit or
 * aspect-fill scaling and sizing.
 */
package com.syratix.ecim.meeting.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;

public class RcmRtcVideoView extends RCRTCVideoView {
    public static final String TAG = RcmRtcVideoView.class.getSimpleName();
    private boolean isBindVideo = false; // 是否绑定过视频
    private boolean isSubscribeAudio = false; // 是否订阅过音频
    private boolean isScreenShare = false; // 是否是共享屏幕VideoView

    public interface OnFrameCallback {
        void onFrame(Bitmap bitmap);
    }

    public RcmRtcVideoView(Context context) {
        super(context);
        init();
    }

    public RcmRtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Together with the transparent background, the translucent surface format lets content
        // behind the view show through where no frame is drawn.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void setBindVideo(boolean bindVideo) {
        isBindVideo = bindVideo;
    }

    public boolean isBindVideo() {
        return isBindVideo;
    }



    public boolean isSubscribeAudio() {
        return isSubscribeAudio;
    }

    public void setSubscribeAudio(boolean subscribeAudio) {
        isSubscribeAudio = subscribeAudio;
    }

    public boolean isHasParent() {
        // True while the view is attached to any parent, for example after
        // MeetingMemberItem.addVideoView and until its container is emptied.
        return getParent() != null;
    }

    public boolean isScreenShare() {
        return isScreenShare;
    }

    public void setScreenShare(boolean screenShare) {
        isScreenShare = screenShare;
    }

}
