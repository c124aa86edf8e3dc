package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;

/** Stand-in for the RTC SDK's stream of a remote user: its media kind and tag. */
public class RCRTCInputStream {
    private final RCRTCMediaType mediaType;
    private final String tag;

    public RCRTCInputStream(RCRTCMediaType mediaType, String tag) {
        this.mediaType = mediaType;
        this.tag = tag;
    }

    public RCRTCMediaType getMediaType() {
        return mediaType;
    }

    public String getTag() {
        return tag;
    }
}
