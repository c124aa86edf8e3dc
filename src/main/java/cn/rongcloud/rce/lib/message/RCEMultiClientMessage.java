/*
 * Defines a message exchanged between a user's clients, carrying two integers: an action code and
 * a platform code. The MessageTag flags are NONE. The byte constructor reads both from UTF-8 JSON,
 * and encode writes both back under the same keys. getActionType maps the action code onto the
 * nested enum and falls back to UNKNOWN. The platform code is stored and encoded as a plain int
 * with no accessor here. CREATOR rebuilds an instance from a parcel's byte array through the byte
 * constructor.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message between the user's own clients, e.g. the PC client asking the phone to unlock it.
 */
@MessageTag(value = "RCE:MultiClient", flag = MessageTag.NONE)
public class RCEMultiClientMessage extends MessageContent {
    private int actionType;
    /**
     * Raw wire value; PlatformType lists the codes known here, and only PC (1) is defined.
     */
    private int platform;

    public enum ActionType {
        UNKNOWN(0),
        REQUEST(1);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Maps named platforms to their wire integers; getValue gives the number to compare with the
     * platform field.
     */
    public enum PlatformType {
        PC(1);

        private final int value;

        PlatformType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public RCEMultiClientMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            actionType = json.optInt("actionType");
            // Missing keys give 0 for both fields; 0 is UNKNOWN for the action but matches no
            // PlatformType.
            platform = json.optInt("platform");
        } catch (JSONException e) {
            // An unreadable message keeps its defaults.
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Both integers are always written, so a default instance encodes as zeros rather than
            // as an empty object.
            json.put("actionType", actionType);
            json.put("platform", platform);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The action; UNKNOWN for one this client does not know.
     */
    public ActionType getActionType() {
        // For example, actionType 1 gives REQUEST; 0 or any unlisted code such as 5 gives UNKNOWN.
        for (ActionType type : ActionType.values()) {
            if (type.value == actionType) {
                return type;
            }
        }
        return ActionType.UNKNOWN;
    }
    public static final Creator<RCEMultiClientMessage> CREATOR = new Creator<RCEMultiClientMessage>() {
        @Override
        public RCEMultiClientMessage createFromParcel(Parcel in) {
            return new RCEMultiClientMessage(in.createByteArray());
        }

        @Override
        public RCEMultiClientMessage[] newArray(int size) {
            return new RCEMultiClientMessage[size];
        }
    };
}
