/*
 * Reads whether sharing is now on, the sharer's userId and name, the share's screenId and the
 * joinTime from the server's JSON. enable is false, joinTime is 0 and the strings are null when
 * their keys are missing.
 */
package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * A member started or stopped sharing the screen.
 */
@MessageTag(value = "RCM:ScreenShare", flag = MessageTag.NONE)
public class ScreenShareMessage extends MeetingMessage {
    public ScreenShareMessage(byte[] data) {
        super(data);
    }

    public boolean getEnable() {
        return json.optBoolean("enable");
    }

    public String getUserId() {
        return string("userId");
    }

    public String getScreenId() {
        return string("screenId");
    }

    public String getName() {
        return string("name");
    }

    public long getJoinTime() {
        return json.optLong("joinTime");
    }

    public static final Creator<ScreenShareMessage> CREATOR = creator(ScreenShareMessage.class);
}
