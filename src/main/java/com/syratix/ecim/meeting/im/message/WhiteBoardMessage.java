package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * A whiteboard was created or removed (the app shows no whiteboard).
 */
@MessageTag(value = "RCM:WhiteBoard", flag = MessageTag.NONE)
public class WhiteBoardMessage extends MeetingMessage {
    public WhiteBoardMessage(byte[] data) {
        super(data);
    }

    public static final Creator<WhiteBoardMessage> CREATOR = creator(WhiteBoardMessage.class);
}
