/*
 * Reads the enable flag and the affected user ids from the server's JSON. enable is false when its
 * key is missing.
 */
package com.syratix.ecim.meeting.im.message;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The admin turned the microphones of the listed members on or off (mute all).
 */
@MessageTag(value = "RCM:DeviceChangedAll", flag = MessageTag.NONE)
public class DeviceChangedAllMessage extends MeetingMessage {
    public DeviceChangedAllMessage(byte[] data) {
        super(data);
    }

    public boolean getEnable() {
        return json.optBoolean("enable");
    }

    public List<String> getUserIds() {
        List<String> userIds = new ArrayList<>();
        JSONArray array = json.optJSONArray("userIds");
        // The loop stops at once when userIds is missing or not an array, giving an empty list.
        // Each element present is read as a string, and each call builds a new list.
        for (int i = 0; array != null && i < array.length(); i++) {
            userIds.add(array.optString(i));
        }
        return userIds;
    }

    public static final Creator<DeviceChangedAllMessage> CREATOR = creator(DeviceChangedAllMessage.class);
}
