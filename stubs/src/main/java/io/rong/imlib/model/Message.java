package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Stand-in for the IM SDK's message model: a content in a conversation (type and target id: for a
 * received private message the target is the sender, for a group message the group) with its
 * sender, times, send status, object name (the content's tag) and the ids given by the local
 * store (messageId) and by the relay (UId). Parcelable, carrying its content through the content's
 * own Parcelable.
 */
public class Message implements Parcelable {
    /**
     * These fields cover only part of the SDK's Message, which also keeps a received status and an
     * extra string, among others; this stub neither stores nor parcels them.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private String senderUserId;
    private SentStatus sentStatus = SentStatus.SENDING;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String uId;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.setContent(content);
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    /** Sets the content and, from its tag, the object name. */
    public void setContent(MessageContent content) {
        this.content = content;
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag != null) {
            objectName = tag.value();
        }
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    @Override
    public String toString() {
        return "Message{" + conversationType + "/" + targetId + " id=" + messageId + " uid=" + uId + " from=" + senderUserId
                + " " + objectName + " " + sentStatus + " sent=" + sentTime + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection.ordinal());
        dest.writeString(senderUserId);
        dest.writeInt(sentStatus.ordinal());
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(objectName);
        dest.writeString(uId);
        dest.writeParcelable(content, flags);
        dest.writeInt(content != null && content.isDestruct() ? 1 : 0);
        dest.writeLong(content == null ? 0 : content.getDestructTime());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message message = new Message();
            int type = in.readInt();
            message.conversationType = type < 0 ? null : Conversation.ConversationType.values()[type];
            message.targetId = in.readString();
            message.messageId = in.readInt();
            message.messageDirection = MessageDirection.values()[in.readInt()];
            message.senderUserId = in.readString();
            message.sentStatus = SentStatus.values()[in.readInt()];
            message.receivedTime = in.readLong();
            message.sentTime = in.readLong();
            message.objectName = in.readString();
            message.uId = in.readString();
            message.content = in.readParcelable(Message.class.getClassLoader());
            boolean destruct = in.readInt() == 1;
            long destructTime = in.readLong();
            if (message.content != null) {
                message.content.setDestruct(destruct);
                message.content.setDestructTime(destructTime);
            }
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public enum MessageDirection {
        SEND, RECEIVE
    }

    /**
     * Only five statuses here, with no numeric values; the SDK's SentStatus also has READ and
     * DESTROYED and gives each status a value.
     */
    public enum SentStatus {
        SENDING, FAILED, SENT, RECEIVED, CANCELED
    }
}
