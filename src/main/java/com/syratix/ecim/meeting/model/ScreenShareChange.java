/*
 * Pairs an on/off flag with the ScreenShareInfo it concerns; enable starts false and the info
 * starts null, and both change only through their setters.
 */
package com.syratix.ecim.meeting.model;

public class ScreenShareChange {

    private boolean enable;
    private ScreenShareInfo screenShareInfo;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ScreenShareInfo getScreenShareInfo() {
        return screenShareInfo;
    }

    public void setScreenShareInfo(ScreenShareInfo screenShareInfo) {
        this.screenShareInfo = screenShareInfo;
    }
}
