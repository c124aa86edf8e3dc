/*
 * A leave approval card. All encoding, decoding and parcelling come from RCJApprovalMessage; this
 * class only fixes the message tag and supplies the Parcelable creator.
 */
package com.syratix.ecim.attendance.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * The attendance robot's card for a leave application.
 */
@MessageTag(value = "RCJ:LeaveApproval", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RCJLeaveApprovalMessage extends RCJApprovalMessage {

    public RCJLeaveApprovalMessage(String content, int fromTo) {
        super(content, fromTo);
    }

    public RCJLeaveApprovalMessage(byte[] data) {
        super(data);
    }

    protected RCJLeaveApprovalMessage(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the message, which it does through the
     * Parcel constructor.
     */
    public static final Creator<RCJLeaveApprovalMessage> CREATOR = new Creator<RCJLeaveApprovalMessage>() {
        @Override
        public RCJLeaveApprovalMessage createFromParcel(Parcel source) {
            return new RCJLeaveApprovalMessage(source);
        }

        @Override
        public RCJLeaveApprovalMessage[] newArray(int size) {
            return new RCJLeaveApprovalMessage[size];
        }
    };
}
