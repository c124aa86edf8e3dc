package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * Stand-in for the IM SDK's image message: the picture at a local URI (the sender's), a remote URI
 * (after upload) and a thumbnail URI; whether the original is sent in full.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private boolean full;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = parseJson(data);
        setMediaUrl(parseUri(json.optString("imageUri", null)));
        thumUri = parseUri(json.optString("thumbUri", null));
        full = json.optBoolean("full");
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    public static ImageMessage obtain() {
        return new ImageMessage();
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return obtain(thumUri, localUri, false);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.setLocalPath(localUri);
        message.full = isFull;
        return message;
    }

    public Uri getLocalUri() {
        return getLocalPath();
    }

    public void setLocalUri(Uri localUri) {
        setLocalPath(localUri);
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    public void setRemoteUri(Uri remoteUri) {
        setMediaUrl(remoteUri);
    }

    /** The thumbnail; the remote picture itself once the message has travelled. */
    public Uri getThumUri() {
        return thumUri != null ? thumUri : getMediaUrl();
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public boolean isFull() {
        return full;
    }

    @Override
    public byte[] encode() {
        Uri remote = getMediaUrl();
        // The SDK's image message also puts the thumbnail itself into the JSON as base64 text.
        // This stub sends only a thumbnail URI, and only one whose scheme starts with http, so a
        // local thumbnail is left out.
        boolean remoteThumb = thumUri != null && thumUri.getScheme() != null && thumUri.getScheme().startsWith("http");
        return toBytes(json("imageUri", remote == null ? null : remote.toString(),
                "thumbUri", remoteThumb ? thumUri.toString() : null, "full", full));
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            return readLocalPath(new ImageMessage(in.createByteArray()), in);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
