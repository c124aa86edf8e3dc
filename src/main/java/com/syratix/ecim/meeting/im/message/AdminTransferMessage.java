/*
 * Reads the handover from the server's JSON: the operating user's id (opUserId) and the new
 * admin's id (toUserId). Each is null when its key is missing or JSON null.
 */
package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

/**
 * The admin handed the meeting to another member.
 */
@MessageTag(value = "RCM:AdminTransfer", flag = MessageTag.NONE)
public class AdminTransferMessage extends MeetingMessage {
    public AdminTransferMessage(byte[] data) {
        super(data);
    }

    public String getOpUserId() {
        return string("opUserId");
    }

    public String getToUserId() {
        return string("toUserId");
    }

    public static final Creator<AdminTransferMessage> CREATOR = creator(AdminTransferMessage.class);
}
