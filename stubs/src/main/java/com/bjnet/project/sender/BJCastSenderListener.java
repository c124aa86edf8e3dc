package com.bjnet.project.sender;

/** Stand-in for the BJCast sender's callbacks. */
public interface BJCastSenderListener {
    void onNotifyFullScreenStatus(int status);

    void onDiscoverRender(BJCastRender render);

    void onLostRender(BJCastRender render);

    /** The screen capture ended (the system stopped the projection). */
    void onCaptureStop();

    /** No control session could be made with the receiver. */
    void onCreateCtrlSessionFailed(int err);
}
