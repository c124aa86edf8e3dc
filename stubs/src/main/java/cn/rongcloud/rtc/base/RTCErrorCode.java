package cn.rongcloud.rtc.base;

/** Stand-in for the RTC SDK's error: why a call failed (the stand-in's calls don't fail). */
public class RTCErrorCode {
    private final String reason;

    public RTCErrorCode(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
