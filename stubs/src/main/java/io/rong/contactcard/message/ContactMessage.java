package io.rong.contactcard.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stand-in for the IM SDK contact-card plugin's message: the card's user (id, name, portrait URL)
 * and who sent the card.
 */
@MessageTag(value = "RC:CardMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ContactMessage extends MessageContent {
    private String id;
    private String name;
    private String imgUrl;
    private String sendUserId;

    private ContactMessage() {
    }

    public ContactMessage(byte[] data) {
        JSONObject json = parseJson(data);
        id = json.optString("userId");
        name = json.optString("name");
        imgUrl = json.optString("portraitUri");
        sendUserId = json.optString("sendUserId", null);
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    public static ContactMessage obtain(String id, String name, String imgUrl, String sendUserId) {
        ContactMessage message = new ContactMessage();
        message.id = id;
        message.name = name;
        message.imgUrl = imgUrl;
        message.sendUserId = sendUserId;
        return message;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    @Override
    public byte[] encode() {
        // Only these four values are encoded; the library's card message also carries the sender's
        // name and an extra field.
        return toBytes(json("userId", id, "name", name, "portraitUri", imgUrl, "sendUserId", sendUserId));
    }

    public static final Creator<ContactMessage> CREATOR = new Creator<ContactMessage>() {
        @Override
        public ContactMessage createFromParcel(Parcel in) {
            return new ContactMessage(in.createByteArray());
        }

        @Override
        public ContactMessage[] newArray(int size) {
            return new ContactMessage[size];
        }
    };
}
