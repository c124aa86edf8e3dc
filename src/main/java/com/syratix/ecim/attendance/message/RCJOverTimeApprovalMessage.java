/*
 * A separate message type for the attendance robot's overtime card. Its tag gives it its own
 * object name and marks it as kept and counted as unread. Each constructor only forwards to
 * RCJApprovalMessage, where all content handling lives.
 */
package com.syratix.ecim.attendance.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * The attendance robot's card for an overtime application.
 */
@MessageTag(value = "RCJ:OverTimeApproval", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RCJOverTimeApprovalMessage extends RCJApprovalMessage {

    public RCJOverTimeApprovalMessage(String content, int fromTo) {
        super(content, fromTo);
    }

    public RCJOverTimeApprovalMessage(byte[] data) {
        super(data);
    }

    protected RCJOverTimeApprovalMessage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds this subtype from a parcel, so a card passed through a Parcel comes back as an
     * overtime card and not as its parent type.
     */
    public static final Creator<RCJOverTimeApprovalMessage> CREATOR = new Creator<RCJOverTimeApprovalMessage>() {
        @Override
        public RCJOverTimeApprovalMessage createFromParcel(Parcel source) {
            return new RCJOverTimeApprovalMessage(source);
        }

        @Override
        public RCJOverTimeApprovalMessage[] newArray(int size) {
            return new RCJOverTimeApprovalMessage[size];
        }
    };
}
