/*
 * Reads whose device changed, which device, and whether it is now on, from the server's JSON.
 * userId is null and enable is false when their keys are missing.
 */
package com.syratix.ecim.meeting.im.message;

import com.syratix.ecim.meeting.model.DeviceType;

import io.rong.imlib.MessageTag;

/**
 * A member's camera or microphone was turned on or off.
 */
@MessageTag(value = "RCM:DeviceState", flag = MessageTag.NONE)
public class DeviceStateChangedMessage extends MeetingMessage {
    public DeviceStateChangedMessage(byte[] data) {
        super(data);
    }

    public String getUserId() {
        return string("userId");
    }

    public DeviceType getType() {
        // Needs the exact DeviceType constant name. A missing type reads as the empty string and
        // makes valueOf throw IllegalArgumentException.
        return DeviceType.valueOf(json.optString("type"));
    }

    public boolean getEnable() {
        return json.optBoolean("enable");
    }

    public static final Creator<DeviceStateChangedMessage> CREATOR = creator(DeviceStateChangedMessage.class);
}
