package io.rong.imkit.model;

import io.rong.imlib.model.Message;

/** Stand-in for the IM kit's events, posted on {@code io.rong.eventbus.EventBus}. */
public class Event {
    /** A file message's download: progress, success, error or cancel (the callback type). */
    public static class FileMessageEvent {
        public static final int SUCCESS = 100;
        public static final int PROGRESS = 101;
        public static final int ERROR = 102;
        public static final int CANCEL = 103;

        private final Message message;
        private final int callBackType;
        private final int progress;

        public FileMessageEvent(Message message, int callBackType, int progress) {
            this.message = message;
            this.callBackType = callBackType;
            this.progress = progress;
        }

        public Message getMessage() {
            return message;
        }

        public int getCallBackType() {
            return callBackType;
        }

        public int getProgress() {
            return progress;
        }
    }

    /** Messages (by local id) were deleted; the conversation screen drops them. */
    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int... messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }

    /** A message was recalled by its sender. */
    public static class RemoteMessageRecallEvent {
    }
}
