package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the RTC SDK's remote user of a room: its id and the streams it publishes. */
public class RCRTCRemoteUser {
    private final String userId;
    private final List<RCRTCInputStream> streams;

    public RCRTCRemoteUser(String userId, List<RCRTCInputStream> streams) {
        this.userId = userId;
        this.streams = new ArrayList<>(streams);
    }

    public String getUserId() {
        return userId;
    }

    public List<RCRTCInputStream> getStreams() {
        return streams;
    }

    /** Asks for the user's normal video stream; no video comes, so this only succeeds. */
    public void switchToNormalStream(final IRCRTCResultCallback callback) {
        RCRTCEngine.succeed(callback);
    }

    /** Asks for the user's tiny video stream; no video comes, so this only succeeds. */
    public void switchToTinyStream(final IRCRTCResultCallback callback) {
        RCRTCEngine.succeed(callback);
    }
}
