package cn.rongcloud.rce.lib;

/**
 * Pin (DING) messages.
 */
public class PinTask {

    /**
     * Which side of a pin the user is on: received or sent.
     */
    public enum PinMessageType {
        INCOMING(0),
        OUTGOING(1);

        private final int value;

        PinMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
