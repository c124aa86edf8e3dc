package cn.rongcloud.rtc.base;

/** Stand-in for the RTC SDK's video stream sizes: the normal stream or the tiny one. */
public enum RCRTCStreamType {
    NORMAL, TINY
}
