package com.syratix.ecim.meeting.screenshare;

import android.content.Intent;

/**
 * The user's answer to the screen capture request, kept until the capture service starts.
 */
public class ScreenRequestData {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ScreenRequestData(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
