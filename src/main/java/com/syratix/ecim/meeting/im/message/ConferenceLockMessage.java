package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * The meeting was locked (no one more may join) or unlocked.
 */
@MessageTag(value = "RCM:Lock", flag = MessageTag.NONE)
public class ConferenceLockMessage extends MeetingMessage {
    public ConferenceLockMessage(byte[] data) {
        super(data);
    }

    public boolean getEnable() {
        return json.optBoolean("enable");
    }

    public static final Creator<ConferenceLockMessage> CREATOR = creator(ConferenceLockMessage.class);
}
