package cn.rongcloud.rtc.core;

/** Stand-in for the RTC SDK's failure to make an EGL context. */
public class CreateEglContextException extends RuntimeException {
    public CreateEglContextException(String message) {
        super(message);
    }
}
