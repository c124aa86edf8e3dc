package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;

/**
 * Stand-in for the RTC SDK's video stream of a remote user. No video comes, so the size asked for
 * is only kept and the view to show it in changes nothing.
 */
public class RCRTCVideoInputStream extends RCRTCInputStream {
    private RCRTCStreamType streamType = RCRTCStreamType.NORMAL;

    public RCRTCVideoInputStream(String tag) {
        super(RCRTCMediaType.VIDEO, tag);
    }

    public void setStreamType(RCRTCStreamType streamType) {
        this.streamType = streamType;
    }

    public RCRTCStreamType getStreamType() {
        return streamType;
    }

    public void setVideoView(RCRTCVideoView videoView) {
    }
}
