package io.rong.calllib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM call library's call-ended summary message; it carries no fields here. */
@MessageTag(value = "RC:VCSummary", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CallSTerminateMessage extends MessageContent {
    public CallSTerminateMessage(byte[] data) {
        // Reads only the user; the library's summary message also decodes call details such as
        // duration.
        setUserInfo(parseJsonToUserInfo(parseJson(data).optJSONObject("user")));
    }

    @Override
    public byte[] encode() {
        return toBytes(json());
    }

    public static final Creator<CallSTerminateMessage> CREATOR = new Creator<CallSTerminateMessage>() {
        @Override
        public CallSTerminateMessage createFromParcel(Parcel in) {
            return new CallSTerminateMessage(in.createByteArray());
        }

        @Override
        public CallSTerminateMessage[] newArray(int size) {
            return new CallSTerminateMessage[size];
        }
    };
}
