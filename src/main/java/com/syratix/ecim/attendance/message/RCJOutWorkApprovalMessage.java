/*
 * An out-work approval card. All encoding, decoding and parcelling come from RCJApprovalMessage;
 * this class only fixes the message tag and supplies the Parcelable creator.
 */
package com.syratix.ecim.attendance.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * The attendance robot's card for an out-work application.
 */
@MessageTag(value = "RCJ:OutWorkApproval", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RCJOutWorkApprovalMessage extends RCJApprovalMessage {

    public RCJOutWorkApprovalMessage(String content, int fromTo) {
        super(content, fromTo);
    }

    public RCJOutWorkApprovalMessage(byte[] data) {
        super(data);
    }

    protected RCJOutWorkApprovalMessage(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the message, which it does through the
     * Parcel constructor.
     */
    public static final Creator<RCJOutWorkApprovalMessage> CREATOR = new Creator<RCJOutWorkApprovalMessage>() {
        @Override
        public RCJOutWorkApprovalMessage createFromParcel(Parcel source) {
            return new RCJOutWorkApprovalMessage(source);
        }

        @Override
        public RCJOutWorkApprovalMessage[] newArray(int size) {
            return new RCJOutWorkApprovalMessage[size];
        }
    };
}
