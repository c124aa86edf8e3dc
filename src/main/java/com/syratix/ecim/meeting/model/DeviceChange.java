/*
 * Holds a device change as three public, mutable fields set by the constructor. userId and
 * deviceType have getters, while isEnable is read directly as a field.
 */
package com.syratix.ecim.meeting.model;

/**
 * A member's camera or microphone turned on or off.
 */
public class DeviceChange {
    public String userId;
    public DeviceType deviceType;
    public boolean isEnable;

    public DeviceChange(String userId, DeviceType deviceType, boolean isEnable) {
        this.userId = userId;
        this.deviceType = deviceType;
        this.isEnable = isEnable;
    }

    public String getUserId() {
        return userId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }
}
