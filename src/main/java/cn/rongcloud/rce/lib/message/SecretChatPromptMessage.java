/*
 * Defines a stored, uncounted marker message that has no state. Its byte constructor discards
 * whatever it receives. encode always sends an empty JSON object. CREATOR consumes the parcel's
 * byte array and builds an instance through that same constructor.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The notice at the start of an encrypted conversation. It carries no fields.
 */
@MessageTag(value = "RCE:SecretChatPrompt", flag = MessageTag.ISPERSISTED)
public class SecretChatPromptMessage extends MessageContent {

    /**
     * Nothing is parsed, so decoding cannot fail or leave partial state.
     */
    public SecretChatPromptMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        // The output is constant and does not depend on the instance.
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<SecretChatPromptMessage> CREATOR = new Creator<SecretChatPromptMessage>() {
        @Override
        public SecretChatPromptMessage createFromParcel(Parcel in) {
            return new SecretChatPromptMessage(in.createByteArray());
        }

        @Override
        public SecretChatPromptMessage[] newArray(int size) {
            return new SecretChatPromptMessage[size];
        }
    };
}
