/*
 * Reads the new mode and the speaker's details from the server's JSON: id, name, portrait, role,
 * share status, device states and join time. Strings are null, and numbers or flags are 0 or
 * false, when their keys are missing.
 */
package com.syratix.ecim.meeting.im.message;

import com.syratix.ecim.meeting.model.Role;

import io.rong.imlib.MessageTag;

/**
 * The meeting changed its mode (1 all members, 2 one speaker, who is named).
 */
@MessageTag(value = "RCM:RoomMode", flag = MessageTag.NONE)
public class RoomModeChangeMessage extends MeetingMessage {
    public RoomModeChangeMessage(byte[] data) {
        super(data);
    }

    public int getMode() {
        return json.optInt("mode");
    }

    public String getUserId() {
        return string("userId");
    }

    /**
     * Role.createRole gets the raw int, which is 0 when the role key is missing.
     */
    public Role getRole() {
        return Role.createRole(json.optInt("role"));
    }

    public boolean isShareStatus() {
        return json.optBoolean("shareStatus");
    }

    public String getPortraitUrl() {
        return string("portraitUrl");
    }

    public boolean isCamera() {
        return json.optBoolean("camera");
    }

    public boolean isMicrophone() {
        return json.optBoolean("microphone");
    }

    public long getJoinTime() {
        return json.optLong("joinTime");
    }

    public String getUserName() {
        return string("userName");
    }

    public static final Creator<RoomModeChangeMessage> CREATOR = creator(RoomModeChangeMessage.class);
}
