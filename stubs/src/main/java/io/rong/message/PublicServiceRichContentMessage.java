package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the IM SDK's public-service message of one article (the first of JSON "articles"). */
@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class PublicServiceRichContentMessage extends MessageContent {
    private RichContentItem message;

    public PublicServiceRichContentMessage(byte[] data) {
        JSONArray articles = parseJson(data).optJSONArray("articles");
        JSONObject first = articles == null ? null : articles.optJSONObject(0);
        message = first == null ? null : new RichContentItem(first);
    }

    public RichContentItem getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONArray articles = new JSONArray();
        if (message != null) {
            articles.put(message.toJson());
        }
        return toBytes(json("articles", articles));
    }

    public static final Creator<PublicServiceRichContentMessage> CREATOR = new Creator<PublicServiceRichContentMessage>() {
        @Override
        public PublicServiceRichContentMessage createFromParcel(Parcel in) {
            return new PublicServiceRichContentMessage(in.createByteArray());
        }

        @Override
        public PublicServiceRichContentMessage[] newArray(int size) {
            return new PublicServiceRichContentMessage[size];
        }
    };
}
