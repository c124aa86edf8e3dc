/*
 * Groups small event payload classes as static nested types, each carrying public fields that are
 * set once in its constructor. Readers compare the integer action fields against the constants
 * declared in the same nested class.
 */
package com.syratix.ecim.meeting.model;

public class Event {

    public static class ScreenChangeButtonEvent {
        public static final int ACTION_SHOW = 1;
        public static final int ACTION_HIDE = 2;
        /**
         * Meant to hold ACTION_SHOW or ACTION_HIDE, but the constructor stores any int without
         * checking it.
         */
        public int action;

        public ScreenChangeButtonEvent(int action) {
            this.action = action;
        }
    }

    // for 更改 视频界面叠层
    public static class VideoViewZOrderOnTopEvent {
        public boolean zOrderOnTop;  // true -显示 在上面

        public VideoViewZOrderOnTopEvent(boolean zOrderOnTop) {
            this.zOrderOnTop = zOrderOnTop;
        }
    }

    public static class RefreshPageEvent {
        public static final int ACTION_MEETING_HOME = 1;
        public static final int ACTION_MEETING_DETAIL = 2;
        /**
         * Meant to hold ACTION_MEETING_HOME or ACTION_MEETING_DETAIL; no range check is made.
         */
        public int action;

        public RefreshPageEvent(int action) {
            this.action = action;
        }
    }

    // for 添加设备
    public static class DeviceAddEvent{
        /**
         * Keeps whatever reference is passed, including null.
         */
        public DeviceInfo deviceInfo;

        public DeviceAddEvent(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }
    }

    public static class VideoListVisibilityEvent {
        public boolean isTop;  // true -显示 在上面

        public VideoListVisibilityEvent(boolean isTop) {
            this.isTop = isTop;
        }
    }
}
