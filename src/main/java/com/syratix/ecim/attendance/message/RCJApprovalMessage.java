/*
 * Serialises an approval card's payload in both directions. The byte[] constructor decodes
 * received JSON, and encode builds the JSON to send. The Parcel constructor and writeToParcel move
 * the two fields between components in a fixed order. Content is held as text whichever JSON form
 * it arrives in, and the sender's user info travels under "user" when present.
 */
package com.syratix.ecim.attendance.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * What the four approval cards share: the application as JSON text ("content", sent as an object)
 * and whom the card is for ("fromTo": 0 the result to the applicant, 1 the request to the
 * approver, 2 a copy).
 */
abstract class RCJApprovalMessage extends MessageContent {
    private static final String TAG = "RCJApprovalMessage";
    private String content;
    private int fromTo;

    RCJApprovalMessage(String content, int fromTo) {
        this.content = content;
        this.fromTo = fromTo;
    }

    RCJApprovalMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Using opt with toString accepts content as either a nested object or a string: an
            // object becomes its compact JSON text. JSON null becomes Java null rather than the
            // text "null".
            Object value = json.opt("content");
            content = value == null || value == JSONObject.NULL ? null : value.toString();
            // A missing fromTo reads as 0.
            fromTo = json.optInt("fromTo");
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            // On malformed bytes, the fields keep whatever was read before the failure. Bytes that
            // cannot be parsed at all leave content null and fromTo 0.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    RCJApprovalMessage(Parcel in) {
        content = in.readString();
        // These are read in the same order writeToParcel writes them: content first, then fromTo.
        fromTo = in.readInt();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (content != null) {
                String text = content.trim();
                // Text starting with "{" is re-parsed so that it is sent as a nested object. If
                // that parse fails, the catch skips fromTo and user, and the result is "{}".
                json.put("content", text.startsWith("{") ? new JSONObject(text) : content);
            }
            json.put("fromTo", fromTo);
            if (getJSONUserInfo() != null) {
                json.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        dest.writeInt(fromTo);
    }

    public String getContent() {
        return content;
    }

    public int getFromTo() {
        return fromTo;
    }
}
