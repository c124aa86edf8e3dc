package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the IM SDK's file message: a file's name, size and type (its extension), at a local
 * path on the sender's side and a media URL once uploaded.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private long size;
    private String type;

    private FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject json = parseJson(data);
        setName(json.optString("name"));
        size = json.optLong("size");
        type = json.optString("type");
        setMediaUrl(parseUri(json.optString("fileUrl", null)));
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    /** A file message for a local file; name and size are read from it. */
    public static FileMessage obtain(Uri localUri) {
        FileMessage message = new FileMessage();
        message.setLocalPath(localUri);
        String name = localUri.getLastPathSegment();
        if (localUri.getPath() != null && ("file".equals(localUri.getScheme()) || localUri.getScheme() == null)) {
            File file = new File(localUri.getPath());
            name = file.getName();
            message.size = file.length();
        }
        message.setName(name);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        message.type = dot < 0 ? "" : name.substring(dot + 1);
        return message;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    @Override
    public byte[] encode() {
        return toBytes(json("name", getName(), "size", size, "type", type,
                "fileUrl", getMediaUrl() == null ? null : getMediaUrl().toString()));
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel in) {
            return readLocalPath(new FileMessage(in.createByteArray()), in);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
