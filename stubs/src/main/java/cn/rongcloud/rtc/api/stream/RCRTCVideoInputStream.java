package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;

/**
 * Stand-in for the RTC SDK's video stream of a remote user. No video comes, so the size asked for
 * and the view to show it in change nothing.
 */
public class RCRTCVideoInputStream extends RCRTCInputStream {
    public RCRTCVideoInputStream(String tag) {
        super(RCRTCMediaType.VIDEO, tag);
    }

    public void setStreamType(RCRTCStreamType streamType) {
    }

    public void setVideoView(RCRTCVideoView videoView) {
    }
}
