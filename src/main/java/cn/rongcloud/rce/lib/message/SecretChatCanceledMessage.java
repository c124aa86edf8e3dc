/*
 * Defines a field-less marker message that is stored but not counted, according to its MessageTag
 * flags. Decoding ignores the payload and encoding always produces an empty JSON object. CREATOR
 * still reads the parcel's byte array so the parcel layout matches the other messages.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The notice that the other side ended the encrypted conversation. It carries no fields.
 */
@MessageTag(value = "RCE:SecretChatCanceled", flag = MessageTag.ISPERSISTED)
public class SecretChatCanceledMessage extends MessageContent {

    /**
     * The payload is ignored, so any bytes, including malformed JSON, produce the same instance.
     */
    public SecretChatCanceledMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        // Always sends an empty object, so receivers must not expect keys.
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<SecretChatCanceledMessage> CREATOR = new Creator<SecretChatCanceledMessage>() {
        @Override
        public SecretChatCanceledMessage createFromParcel(Parcel in) {
            return new SecretChatCanceledMessage(in.createByteArray());
        }

        @Override
        public SecretChatCanceledMessage[] newArray(int size) {
            return new SecretChatCanceledMessage[size];
        }
    };
}
