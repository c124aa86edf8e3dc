package cn.rongcloud.rtc.api.stream;

/** Stand-in for the RTC SDK's default audio stream, the microphone's. No microphone is opened. */
public class RCRTCMicOutputStream extends RCRTCOutputStream {
    public void setMicrophoneDisable(boolean disable) {
    }
}
