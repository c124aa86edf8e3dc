package cn.rongcloud.rtc.core;

/** Stand-in for the RTC SDK's renderer settings: how a frame fills its view. */
public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
    }
}
