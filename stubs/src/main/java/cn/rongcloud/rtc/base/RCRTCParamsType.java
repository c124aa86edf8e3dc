package cn.rongcloud.rtc.base;

/** Stand-in for the RTC SDK's video parameters: resolutions and frame rates. */
public class RCRTCParamsType {
    public enum RCRTCVideoResolution {
        RESOLUTION_480_640, RESOLUTION_1280_1920
    }

    public enum RCRTCVideoFps {
        Fps_15
    }
}
