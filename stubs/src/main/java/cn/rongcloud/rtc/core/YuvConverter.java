package cn.rongcloud.rtc.core;

/** Stand-in for the RTC SDK's texture-to-YUV converter (OpenGL): holds nothing to release. */
public class YuvConverter {
    public void release() {
    }
}
