/*
 * Exposes only the ended meeting's roomId, read from the server's JSON. It is null when the key is
 * missing or JSON null.
 */
package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * The admin ended the meeting for everyone.
 */
@MessageTag(value = "RCM:Finish", flag = MessageTag.NONE)
public class ConferenceFinishMessage extends MeetingMessage {
    public ConferenceFinishMessage(byte[] data) {
        super(data);
    }

    public String getRoomId() {
        return string("roomId");
    }

    public static final Creator<ConferenceFinishMessage> CREATOR = creator(ConferenceFinishMessage.class);
}
