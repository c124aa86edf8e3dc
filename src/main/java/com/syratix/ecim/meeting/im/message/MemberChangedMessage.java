/*
 * Reads one membership change from the server's JSON. The action and role are codes turned into
 * their model types; the member's id, name, portrait, join time and device states are read as they
 * stand. Strings are null and numbers or flags 0 or false when their keys are missing, so a
 * missing action or role is passed on as code 0.
 */
package com.syratix.ecim.meeting.im.message;

import com.syratix.ecim.meeting.model.MemberChangedAction;
import com.syratix.ecim.meeting.model.Role;

import io.rong.imlib.MessageTag;

/**
 * A member joined, left or was removed, or the meeting was closed (MemberChangedAction).
 */
@MessageTag(value = "RCM:MemberChanged", flag = MessageTag.NONE)
public class MemberChangedMessage extends MeetingMessage {
    public MemberChangedMessage(byte[] data) {
        super(data);
    }

    public MemberChangedAction getAction() {
        return MemberChangedAction.getAction(json.optInt("action"));
    }

    public Role getRole() {
        return Role.createRole(json.optInt("role"));
    }

    /**
     * type is returned as a raw int, with no mapping here.
     */
    public int getType() {
        return json.optInt("type");
    }

    public String getUserId() {
        return string("userId");
    }

    public String getUserName() {
        return string("userName");
    }

    public String getPortraitUrl() {
        return string("portraitUrl");
    }

    public long getJoinTime() {
        return json.optLong("joinTime");
    }

    public boolean isCamera() {
        return json.optBoolean("camera");
    }

    public boolean isMicrophone() {
        return json.optBoolean("microphone");
    }

    public static final Creator<MemberChangedMessage> CREATOR = creator(MemberChangedMessage.class);
}
