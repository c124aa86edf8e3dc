/*
 * A moments comment notice carried as IM message content. The constructor reads the feed id and
 * the comment text from JSON bytes, and encode writes them back in the same shape. Unparcelling
 * rebuilds the message from those same bytes.
 */
package io.rongcloud.moment.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The moments server's notice of a comment on a moment (not kept in the conversation).
 */
@MessageTag(value = "RCM:CommentNtf")
public class MomentsCommentMessage extends MessageContent {
    private final String feedId;
    private final String content;

    public MomentsCommentMessage(byte[] data) {
        JSONObject json = parseJson(data);
        // If a key is missing, the field is left null.
        feedId = json.optString("feed_id", null);
        content = json.optString("content", null);
    }

    @Override
    public byte[] encode() {
        return json("feed_id", feedId, "content", content).toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<MomentsCommentMessage> CREATOR = new Creator<MomentsCommentMessage>() {
        @Override
        public MomentsCommentMessage createFromParcel(Parcel in) {
            // The parcel carries the encoded bytes, so unparcelling runs the same JSON parse as
            // the byte constructor.
            return new MomentsCommentMessage(in.createByteArray());
        }

        @Override
        public MomentsCommentMessage[] newArray(int size) {
            return new MomentsCommentMessage[size];
        }
    };
}
