package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * The same account joined the meeting on another device, so this one leaves.
 */
@MessageTag(value = "RCM:DeviceLeave", flag = MessageTag.NONE)
public class DeviceLeaveMessage extends MeetingMessage {
    public DeviceLeaveMessage(byte[] data) {
        super(data);
    }

    public String getRoomId() {
        return string("roomId");
    }

    public String getUserId() {
        return string("userId");
    }

    public int getPlatform() {
        return json.optInt("platform");
    }

    public static final Creator<DeviceLeaveMessage> CREATOR = creator(DeviceLeaveMessage.class);
}
