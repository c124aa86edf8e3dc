/*
 * Defines a chat message with one text field that is stored and counted as the MessageTag flags
 * request. The byte constructor parses UTF-8 JSON and takes "content" from it. encode writes the
 * same key back, so both sides must agree on its name. CREATOR rebuilds an instance from a
 * parcel's byte array through that same constructor.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group's notice.
 */
@MessageTag(value = "RCE:GroupNotice", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class GroupNoticeMessage extends MessageContent {
    private String content;
    public GroupNoticeMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // If the JSON parses but has no "content" key, content becomes an empty string; if the
            // bytes fail to parse, content stays null.
            content = json.optString("content");
        } catch (JSONException e) {
            // An unreadable message keeps its defaults.
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves the key out when content is null, so decoding that output gives an
            // empty string rather than null.
            json.putOpt("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }
    public static final Creator<GroupNoticeMessage> CREATOR = new Creator<GroupNoticeMessage>() {
        @Override
        public GroupNoticeMessage createFromParcel(Parcel in) {
            return new GroupNoticeMessage(in.createByteArray());
        }

        @Override
        public GroupNoticeMessage[] newArray(int size) {
            return new GroupNoticeMessage[size];
        }
    };
}
