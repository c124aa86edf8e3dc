package cn.rongcloud.rtc.core;

/** Stand-in for the RTC SDK's camera capturer: only its answer to a camera switch. */
public interface CameraVideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
