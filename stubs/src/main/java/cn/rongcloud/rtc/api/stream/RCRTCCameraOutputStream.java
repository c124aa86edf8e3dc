package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

/**
 * Stand-in for the RTC SDK's default video stream, the camera's. No camera is opened: starting it
 * succeeds, and switching turns between the front and back camera.
 */
public class RCRTCCameraOutputStream extends RCRTCVideoOutputStream {
    private volatile boolean frontCamera = true;

    public void startCamera(IRCRTCResultDataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void stopCamera() {
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        frontCamera = !frontCamera;
        if (handler != null) {
            handler.onCameraSwitchDone(frontCamera);
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** The encoding settings: the stand-in encodes nothing. */
    public void setVideoConfig(RCRTCVideoStreamConfig config) {
    }

    /** Whether a tiny stream is sent beside the normal one: the stand-in sends none. */
    public void enableTinyStream(boolean enable) {
    }
}
