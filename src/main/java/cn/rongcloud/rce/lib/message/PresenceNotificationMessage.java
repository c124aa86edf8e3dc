/*
 * Defines a presence message with three string fields: title, targetId and value. The MessageTag
 * flags are NONE. The byte constructor reads the three keys from UTF-8 JSON, and encode writes
 * them back under the same names. CREATOR hands a parcel's byte array to the byte constructor, so
 * a parcel and a network payload go through one decoding path.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A change of a user's presence: title names what changed (e.g. the PC client's login status),
 * value the new state (e.g. offline).
 */
@MessageTag(value = "RCE:PresenceNtf", flag = MessageTag.NONE)
public class PresenceNotificationMessage extends MessageContent {
    private String title;
    private String targetId;
    private String value;
    public PresenceNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The null fallback keeps a missing key apart from an empty string, unlike the
            // one-argument optString used for group notices.
            title = json.optString("title", null);
            targetId = json.optString("targetId", null);
            value = json.optString("value", null);
        } catch (JSONException e) {
            // An unreadable message keeps its defaults.
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a field that was missing on input is left out again and
            // still decodes as null.
            json.putOpt("title", title);
            json.putOpt("targetId", targetId);
            json.putOpt("value", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTitle() {
        return title;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getValue() {
        return value;
    }
    public static final Creator<PresenceNotificationMessage> CREATOR = new Creator<PresenceNotificationMessage>() {
        @Override
        public PresenceNotificationMessage createFromParcel(Parcel in) {
            return new PresenceNotificationMessage(in.createByteArray());
        }

        @Override
        public PresenceNotificationMessage[] newArray(int size) {
            return new PresenceNotificationMessage[size];
        }
    };
}
