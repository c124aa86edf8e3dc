package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

/** Stand-in for the RTC SDK's video encoding settings: the stand-in encodes nothing, so none are kept. */
public class RCRTCVideoStreamConfig {
    private RCRTCVideoStreamConfig() {
    }

    public static class Builder {
        public static Builder create() {
            return new Builder();
        }

        public Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {
            return this;
        }

        public Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps fps) {
            return this;
        }

        public RCRTCVideoStreamConfig build() {
            return new RCRTCVideoStreamConfig();
        }
    }
}
