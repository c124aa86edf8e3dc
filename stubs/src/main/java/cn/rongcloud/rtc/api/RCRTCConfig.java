package cn.rongcloud.rtc.api;

/** Stand-in for the RTC SDK's engine settings: the stand-in codes no media, so none are kept. */
public class RCRTCConfig {
    private RCRTCConfig() {
    }

    public static class Builder {
        public static Builder create() {
            return new Builder();
        }

        public Builder enableHardwareDecoder(boolean enable) {
            return this;
        }

        public Builder enableHardwareEncoder(boolean enable) {
            return this;
        }

        public RCRTCConfig build() {
            return new RCRTCConfig();
        }
    }
}
