/*
 * Decodes a short video message from JSON bytes (duration, remote URL, sender) and encodes
 * duration and URL back.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** Stand-in for the IM SDK's short video message: the media and its duration in seconds. */
@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private int duration;

    public SightMessage(byte[] data) {
        JSONObject json = parseJson(data);
        duration = json.optInt("duration");
        setMediaUrl(parseUri(json.optString("remoteUrl", null)));
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        return toBytes(json("duration", duration, "remoteUrl", getMediaUrl() == null ? null : getMediaUrl().toString()));
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel in) {
            return readLocalPath(new SightMessage(in.createByteArray()), in);
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
