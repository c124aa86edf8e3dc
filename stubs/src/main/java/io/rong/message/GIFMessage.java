package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** Stand-in for the IM SDK's GIF message: the animation at a local URI and, once sent, a remote URL. */
@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class GIFMessage extends MediaMessageContent {
    private GIFMessage() {
    }

    public GIFMessage(byte[] data) {
        JSONObject json = parseJson(data);
        setMediaUrl(parseUri(json.optString("remoteUrl", null)));
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    public static GIFMessage obtain(Uri localUri) {
        GIFMessage message = new GIFMessage();
        message.setLocalPath(localUri);
        return message;
    }

    @Override
    public byte[] encode() {
        // Only the remote URL and the user info are encoded; the SDK's GIF message also carries
        // the image's width, height and data size.
        return toBytes(json("remoteUrl", getMediaUrl() == null ? null : getMediaUrl().toString()));
    }

    public static final Creator<GIFMessage> CREATOR = new Creator<GIFMessage>() {
        @Override
        public GIFMessage createFromParcel(Parcel in) {
            return readLocalPath(new GIFMessage(in.createByteArray()), in);
        }

        @Override
        public GIFMessage[] newArray(int size) {
            return new GIFMessage[size];
        }
    };
}
