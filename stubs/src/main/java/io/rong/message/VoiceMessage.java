package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** Stand-in for the IM SDK's voice clip message: the media and its duration in seconds. */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VoiceMessage extends MediaMessageContent {
    private int duration;

    public VoiceMessage(byte[] data) {
        JSONObject json = parseJson(data);
        duration = json.optInt("duration");
        // This stub takes the clip from remoteUrl, while the SDK's RC:VcMsg carries the audio
        // itself in content, Base64-encoded.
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

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel in) {
            return readLocalPath(new VoiceMessage(in.createByteArray()), in);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
