/*
 * Defines a stored message that carries a duration as a long and the id of the user who set it.
 * obtain builds an outgoing instance through the private no-argument constructor. The byte
 * constructor decodes incoming UTF-8 JSON, and encode writes the same two keys, so a message from
 * obtain survives a round trip. CREATOR rebuilds from a parcel's byte array through the byte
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
 * Sets the self-destruct time (seconds) of the messages of an encrypted conversation;
 * operatorId is the user who set it.
 */
@MessageTag(value = "RCE:SelfDestructTime", flag = MessageTag.ISPERSISTED)
public class SelfDestructTimeMessage extends MessageContent {
    private long selfDestructTime;
    private String operatorId;

    /**
     * Private, so callers outside the class create outgoing messages only through obtain.
     */
    private SelfDestructTimeMessage() {
    }

    public SelfDestructTimeMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing key gives 0 and a missing operatorId gives null; unparseable bytes leave
            // the same defaults.
            selfDestructTime = json.optLong("selfDestructTime");
            operatorId = json.optString("operatorId", null);
        } catch (JSONException e) {
            // An unreadable message keeps its defaults.
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("selfDestructTime", selfDestructTime);
            // The operator is left out when null, while the duration is always written, even when
            // it is 0.
            json.putOpt("operatorId", operatorId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Example: obtain(30, "u1") encodes to {"selfDestructTime":30,"operatorId":"u1"}, and decoding
     * those bytes returns 30 from getSelfDestructTime.
     */
    public static SelfDestructTimeMessage obtain(long selfDestructTime, String operatorId) {
        SelfDestructTimeMessage message = new SelfDestructTimeMessage();
        message.selfDestructTime = selfDestructTime;
        message.operatorId = operatorId;
        return message;
    }

    public long getSelfDestructTime() {
        return selfDestructTime;
    }
    public static final Creator<SelfDestructTimeMessage> CREATOR = new Creator<SelfDestructTimeMessage>() {
        @Override
        public SelfDestructTimeMessage createFromParcel(Parcel in) {
            return new SelfDestructTimeMessage(in.createByteArray());
        }

        @Override
        public SelfDestructTimeMessage[] newArray(int size) {
            return new SelfDestructTimeMessage[size];
        }
    };
}
