/*
 * Reads the invitation's inviter name and id, the meeting's roomId and the portrait URL from the
 * server's JSON, one string getter each. A missing or JSON-null key gives null rather than an
 * empty string.
 */
package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * An invitation to join a meeting, sent to the invited user.
 */
@MessageTag(value = "RCM:Invite", flag = MessageTag.NONE)
public class MemberInviteMessage extends MeetingMessage {
    public MemberInviteMessage(byte[] data) {
        super(data);
    }

    public String getInviterName() {
        return string("inviterName");
    }

    public String getInviterUid() {
        return string("inviterUid");
    }

    public String getRoomId() {
        return string("roomId");
    }

    public String getPortraitUrl() {
        return string("portraitUrl");
    }

    public static final Creator<MemberInviteMessage> CREATOR = creator(MemberInviteMessage.class);
}
