package com.syratix.ecim.meeting.model;

/**
 * A member's device that the meeting controls.
 */
public enum DeviceType {
    Camera,
    Microphone
}
