package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Stand-in for the IM SDK's link card message: title, digest, image URL and link URL. */
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    private RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        JSONObject json = parseJson(data);
        title = json.optString("title");
        content = json.optString("content");
        imgUrl = json.optString("imageUri");
        url = json.optString("url");
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage message = new RichContentMessage();
        message.title = title;
        message.content = content;
        message.imgUrl = imgUrl;
        message.url = url;
        return message;
    }

    /**
     * Only the title has a getter here; the SDK's class also exposes the content, image URL and
     * link URL.
     */
    public String getTitle() {
        return title;
    }

    @Override
    public byte[] encode() {
        return toBytes(json("title", title, "content", content, "imageUri", imgUrl, "url", url));
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel in) {
            return new RichContentMessage(in.createByteArray());
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
