/*
 * Reads the newly checked-in device's id and type as strings, its platform code as an int and its
 * updateDt as a long, all from the server's JSON. Missing keys give null for strings and 0 for
 * numbers.
 */
package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * Another device of the same account checked in to the meeting.
 */
@MessageTag(value = "RCM:NewDevice", flag = MessageTag.NONE)
public class NewDeviceMessage extends MeetingMessage {
    public NewDeviceMessage(byte[] data) {
        super(data);
    }

    public String getDeviceId() {
        return string("deviceId");
    }

    public String getDeviceType() {
        return string("deviceType");
    }

    public int getPlatform() {
        return json.optInt("platform");
    }

    public long getUpdateDt() {
        return json.optLong("updateDt");
    }

    public static final Creator<NewDeviceMessage> CREATOR = creator(NewDeviceMessage.class);
}
