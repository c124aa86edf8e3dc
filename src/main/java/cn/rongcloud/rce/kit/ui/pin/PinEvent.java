package cn.rongcloud.rce.kit.ui.pin;

/**
 * Events of the pin screens, posted on io.rong.eventbus.
 */
public class PinEvent {

    /**
     * A file of a message is now on the device (the file preview's download finished), so the pin
     * being written can attach a copy; the value says where it came from.
     */
    public static class PinFileCopyEvent {
        private final int type;

        public PinFileCopyEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
