/*
 * Groups small event types as static nested classes, posted and received as plain objects. Each
 * class is immutable: the empty ones act as signals by type alone, and the others expose final
 * public fields set in their constructor.
 */
package cn.rongcloud.rce.lib.model;

/**
 * The events the task layer posts on io.rong.eventbus.
 */
public class Event {

    public static class UpdateSelfDestructTimeEvent {
    }

    public static class ClearMomentUpdateEvent {
    }

    public static class MomentUpdateEvent {
        public final String momentId;

        public MomentUpdateEvent(String momentId) {
            this.momentId = momentId;
        }
    }

    public static class UnReadMsgCountChangedEvent {
        /**
         * The count arrives as a String, not a number, so receivers must parse it themselves.
         */
        public final String unReadCount;
        public final int updateType;

        public UnReadMsgCountChangedEvent(String unReadCount, int updateType) {
            this.unReadCount = unReadCount;
            this.updateType = updateType;
        }
    }

    public static class BackToConversationListEvent {
    }
}
