package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's media content base: a file kept at a local path on the sender's side
 * and at a media URL once uploaded (the client uploads it to the relay's file store before
 * sending). The local path is not sent; it is kept in the Parcel beside the encoded content.
 */
public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localPath == null ? null : localPath.toString());
    }

    /** Reads the local path written after the encoded bytes by {@link #writeToParcel}. */
    protected static <T extends MediaMessageContent> T readLocalPath(T content, Parcel in) {
        content.setLocalPath(parseUri(in.readString()));
        return content;
    }
}
