/*
 * A fill-card approval card. All encoding, decoding and parcelling come from RCJApprovalMessage;
 * this class only fixes the message tag and supplies the Parcelable creator.
 */
package com.syratix.ecim.attendance.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * The attendance robot's card for a fill-card (补卡) application.
 */
@MessageTag(value = "RCJ:ClockApproval", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RCJClockApprovalMessage extends RCJApprovalMessage {

    public RCJClockApprovalMessage(String content, int fromTo) {
        super(content, fromTo);
    }

    public RCJClockApprovalMessage(byte[] data) {
        super(data);
    }

    protected RCJClockApprovalMessage(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the message, which it does through the
     * Parcel constructor.
     */
    public static final Creator<RCJClockApprovalMessage> CREATOR = new Creator<RCJClockApprovalMessage>() {
        @Override
        public RCJClockApprovalMessage createFromParcel(Parcel source) {
            return new RCJClockApprovalMessage(source);
        }

        @Override
        public RCJClockApprovalMessage[] newArray(int size) {
            return new RCJClockApprovalMessage[size];
        }
    };
}
