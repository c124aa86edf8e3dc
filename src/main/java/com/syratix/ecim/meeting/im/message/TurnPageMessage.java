package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * A whiteboard turned its page (the app shows no whiteboard).
 */
@MessageTag(value = "RCM:TurnPage", flag = MessageTag.NONE)
public class TurnPageMessage extends MeetingMessage {
    public TurnPageMessage(byte[] data) {
        super(data);
    }

    public static final Creator<TurnPageMessage> CREATOR = creator(TurnPageMessage.class);
}
