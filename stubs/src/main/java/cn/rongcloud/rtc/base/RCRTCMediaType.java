package cn.rongcloud.rtc.base;

/** Stand-in for the RTC SDK's media kinds of a stream. */
public enum RCRTCMediaType {
    AUDIO, VIDEO
}
