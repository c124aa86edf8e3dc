package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Stand-in for the IM SDK's public-service message of several articles (JSON "articles"). */
@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class PublicServiceMultiRichContentMessage extends MessageContent {
    private final ArrayList<RichContentItem> messages = new ArrayList<>();

    public PublicServiceMultiRichContentMessage(byte[] data) {
        JSONArray articles = parseJson(data).optJSONArray("articles");
        for (int i = 0; articles != null && i < articles.length(); i++) {
            if (articles.optJSONObject(i) != null) {
                messages.add(new RichContentItem(articles.optJSONObject(i)));
            }
        }
    }

    public ArrayList<RichContentItem> getMessages() {
        return messages;
    }

    @Override
    public byte[] encode() {
        JSONArray articles = new JSONArray();
        for (RichContentItem item : messages) {
            articles.put(item.toJson());
        }
        return toBytes(json("articles", articles));
    }

    public static final Creator<PublicServiceMultiRichContentMessage> CREATOR = new Creator<PublicServiceMultiRichContentMessage>() {
        @Override
        public PublicServiceMultiRichContentMessage createFromParcel(Parcel in) {
            return new PublicServiceMultiRichContentMessage(in.createByteArray());
        }

        @Override
        public PublicServiceMultiRichContentMessage[] newArray(int size) {
            return new PublicServiceMultiRichContentMessage[size];
        }
    };
}
