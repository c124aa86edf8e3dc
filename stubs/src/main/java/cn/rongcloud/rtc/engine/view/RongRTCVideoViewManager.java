package cn.rongcloud.rtc.engine.view;

import cn.rongcloud.rtc.core.EglBase;

/** Stand-in for the RTC SDK's video view manager: the EGL context that video views share. */
public class RongRTCVideoViewManager {
    private static final RongRTCVideoViewManager INSTANCE = new RongRTCVideoViewManager();

    private final EglBase.Context baseContext = new EglBase.Context() {
    };

    public static RongRTCVideoViewManager getInstance() {
        return INSTANCE;
    }

    public EglBase.Context getBaseContext() {
        return baseContext;
    }
}
