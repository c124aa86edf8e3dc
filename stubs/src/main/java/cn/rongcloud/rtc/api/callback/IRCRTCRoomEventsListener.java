package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import io.rong.imlib.model.Message;

import java.util.List;

/** Stand-in for the RTC SDK's room events: remote users coming, going and changing their streams. */
public interface IRCRTCRoomEventsListener {
    void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean enable);

    void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    void onUserJoined(RCRTCRemoteUser remoteUser);

    void onUserLeft(RCRTCRemoteUser remoteUser);

    void onUserOffline(RCRTCRemoteUser remoteUser);

    void onVideoTrackAdd(String userId, String tag);

    void onLeaveRoom(int reason);

    void onReceiveMessage(Message message);

    void onKickedByServer();
}
