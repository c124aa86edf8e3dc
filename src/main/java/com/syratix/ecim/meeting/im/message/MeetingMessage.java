package com.syratix.ecim.meeting.im.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Array;

import org.json.JSONObject;

/**
 * The meeting's signalling messages, which the meeting server sends into the room's conversation:
 * each is the JSON object the server wrote, read back by its getters, and is neither kept nor
 * counted as unread.
 */
public abstract class MeetingMessage extends MessageContent {
    protected final JSONObject json;

    protected MeetingMessage(byte[] data) {
        json = parseJson(data);
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    @Override
    public byte[] encode() {
        json.remove("user");
        return toBytes(json);
    }

    protected String string(String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    /** A Parcelable creator that rebuilds the type from its encoded bytes. */
    protected static <T extends MeetingMessage> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                try {
                    return type.getConstructor(byte[].class).newInstance((Object) in.createByteArray());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
