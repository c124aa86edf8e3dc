/*
 * Reads the members whose role changed, as a Gson-built list of RoleChangedUser, and the operating
 * user's id from the server's JSON.
 */
package com.syratix.ecim.meeting.im.message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syratix.ecim.meeting.model.RoleChangedUser;

import io.rong.imlib.MessageTag;

import java.util.List;

/**
 * Members got new roles (speaker, participant).
 */
@MessageTag(value = "RCM:RoleChanged", flag = MessageTag.NONE)
public class RoleChangedMessage extends MeetingMessage {
    public RoleChangedMessage(byte[] data) {
        super(data);
    }

    public List<RoleChangedUser> getUsers() {
        // A missing users key becomes an empty array, so the list is empty rather than null. Gson
        // maps each element to RoleChangedUser by field name and builds a new list on each call.
        String users = json.has("users") ? json.optJSONArray("users").toString() : "[]";
        return new Gson().fromJson(users, new TypeToken<List<RoleChangedUser>>() {
        }.getType());
    }

    public String getOpUserId() {
        return string("opUserId");
    }

    public static final Creator<RoleChangedMessage> CREATOR = creator(RoleChangedMessage.class);
}
