/*
 * Defines a device-directed message with a device id and an integer action code. The byte
 * constructor reads both from UTF-8 JSON, and encode writes both back. getActionType turns the
 * stored integer into the nested enum and never fails on codes it does not list. CREATOR builds an
 * instance from a parcel's byte array through the byte constructor.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order to one device of the user, named by its device id, e.g. to clear its data.
 */
@MessageTag(value = "RCE:DeviceMonitor", flag = MessageTag.NONE)
public class RCEDeviceMonitorMessage extends MessageContent {
    private String deviceId;
    /**
     * Kept as the raw wire integer rather than the enum, so an unknown code survives a
     * decode-and-encode round trip unchanged.
     */
    private int actionType;

    public enum ActionType {
        UNKNOWN(0),
        CLEAR(1);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public RCEDeviceMonitorMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            deviceId = json.optString("deviceId", null);
            // A missing key gives 0, which getActionType maps to UNKNOWN.
            actionType = json.optInt("actionType");
        } catch (JSONException e) {
            // An unreadable message keeps its defaults.
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("deviceId", deviceId);
            // Unlike deviceId, actionType is always written, including the value 0.
            json.put("actionType", actionType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The action; UNKNOWN for one this client does not know.
     */
    public ActionType getActionType() {
        // Matches by the enum's int value, not by ordinal: 1 gives CLEAR and 0 gives UNKNOWN
        // through the loop. A code such as 7 matches nothing and falls through to UNKNOWN.
        for (ActionType type : ActionType.values()) {
            if (type.value == actionType) {
                return type;
            }
        }
        return ActionType.UNKNOWN;
    }
    public static final Creator<RCEDeviceMonitorMessage> CREATOR = new Creator<RCEDeviceMonitorMessage>() {
        @Override
        public RCEDeviceMonitorMessage createFromParcel(Parcel in) {
            return new RCEDeviceMonitorMessage(in.createByteArray());
        }

        @Override
        public RCEDeviceMonitorMessage[] newArray(int size) {
            return new RCEDeviceMonitorMessage[size];
        }
    };
}
