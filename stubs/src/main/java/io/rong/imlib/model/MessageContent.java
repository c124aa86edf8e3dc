package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the IM SDK's message content base. A content type is tagged with
 * {@link io.rong.imlib.MessageTag}, encodes itself to JSON bytes with {@link #encode()} and is
 * rebuilt by its (byte[]) constructor; it is Parcelable (by default its encoded bytes, which the
 * CREATOR of the type reads back). It carries the sender's user info (the JSON "user" field) and
 * the self-destruct flag and time, which travel beside the encoded content.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private boolean destruct;
    private long destructTime;

    protected MessageContent() {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The user info as the JSON "user" object (id, name, portrait), or null when there is none. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject user = new JSONObject();
        try {
            user.put("id", userInfo.getUserId());
            user.putOpt("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                user.put("portrait", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return user;
    }

    /** Reads the JSON "user" object written by {@link #getJSONUserInfo()}; null when absent. */
    protected UserInfo parseJsonToUserInfo(JSONObject user) {
        if (user == null || user.optString("id", null) == null) {
            return null;
        }
        String portrait = user.optString("portrait", null);
        return new UserInfo(user.optString("id"), user.optString("name", null), portrait == null ? null : Uri.parse(portrait));
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    /** The JSON object of encoded bytes (empty when they are not JSON); for the content types here. */
    protected static JSONObject parseJson(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** A JSON object of the given names and values, leaving out null values; for the types here. */
    protected static JSONObject json(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.putOpt((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** The JSON object with the user info added, as bytes; for the content types here. */
    protected byte[] toBytes(JSONObject json) {
        try {
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    protected static Uri parseUri(String uri) {
        return uri == null || uri.isEmpty() ? null : Uri.parse(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
