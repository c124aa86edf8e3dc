/*
 * Holds the local media switches for a room: microphone, speaker, camera on/off and front or back
 * camera. It also carries two extra flags for a camera switch and a screen share, as a
 * serializable value with getters and setters.
 */
package com.syratix.ecim.meeting.model;

import java.io.Serializable;

/**
 * Serializable because every field is a primitive boolean; no serialVersionUID is declared, so the
 * class shape determines it.
 */
public class RoomControlInfo implements Serializable {

    private boolean microphoneEnable;
    private boolean speakerEnable;
    private boolean cameraEnable;
    private boolean cameraIsFront;
    private boolean cameraSwitch; // 前后摄像头进行了切换
    private boolean screenShareEnable; //是否是屏幕共享的情况

    /**
     * cameraSwitch and screenShareEnable are not constructor parameters; they start false and
     * change only through their setters.
     */
    public RoomControlInfo(boolean microphoneEnable, boolean speakerEnable, boolean cameraEnable, boolean cameraIsFront) {
        this.microphoneEnable = microphoneEnable;
        this.speakerEnable = speakerEnable;
        this.cameraEnable = cameraEnable;
        this.cameraIsFront = cameraIsFront;
    }

    public boolean isMicrophoneEnable() {
        return microphoneEnable;
    }

    public void setMicrophoneEnable(boolean microphoneEnable) {
        this.microphoneEnable = microphoneEnable;
    }

    public boolean isSpeakerEnable() {
        return speakerEnable;
    }

    public void setSpeakerEnable(boolean speakerEnable) {
        this.speakerEnable = speakerEnable;
    }

    public boolean isCameraEnable() {
        return cameraEnable;
    }

    public void setCameraEnable(boolean cameraEnable) {
        this.cameraEnable = cameraEnable;
    }

    public boolean isCameraIsFront() {
        return cameraIsFront;
    }

    public void setCameraIsFront(boolean cameraIsFront) {
        this.cameraIsFront = cameraIsFront;
    }

    public boolean isCameraSwitch() {
        return cameraSwitch;
    }

    public void setCameraSwitch(boolean cameraSwitch) {
        this.cameraSwitch = cameraSwitch;
    }

    public boolean isScreenShareEnable() {
        return screenShareEnable;
    }

    public void setScreenShareEnable(boolean screenShareEnable) {
        this.screenShareEnable = screenShareEnable;
    }

    /**
     * Prints only the four constructor flags, so log output never shows cameraSwitch or
     * screenShareEnable.
     */
    @Override
    public String toString() {
        return "RoomControlInfo{" +
                "microphoneEnable=" + microphoneEnable +
                ", speakerEnable=" + speakerEnable +
                ", cameraEnable=" + cameraEnable +
                ", cameraIsFront=" + cameraIsFront +
                '}';
    }
}
