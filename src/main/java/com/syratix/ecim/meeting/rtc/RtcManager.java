/*
 * Wraps the real-time audio/video engine in one shared instance that joins and leaves a single
 * room, publishes the local camera and microphone, and subscribes to remote users' streams.
 * joinRtcRoom stores the room and registers the room-event and status-report listeners, and
 * quitRtcRoom removes them and clears the room; most room operations read that stored room through
 * getRTCRoom(). Room events and status reports reach the two internal listeners and are passed on,
 * reduced to user ids where a remote user is involved, to whichever RtcCallback and
 * RtcStatusReportCallback are currently set. Operation results go to the caller's ResultCallback
 * as the generic RTC_ERROR code, while the engine's own error code goes to RtcCallback.onFail.
 * setVideoResolution initializes the engine and configures the default local video stream.
 */
package com.syratix.ecim.meeting.rtc;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

import com.syratix.ecim.meeting.api.ErrorCode;
import com.syratix.ecim.meeting.api.model.ResultCallback;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.utils.LogUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 融云实时音视频模块
 */
public class RtcManager {

    public static final String TAG = RtcManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile RtcManager instance = null;

    /**
     * Assigned only in the joinRoom success callback. quitRtcRoom clears it, so getRTCRoom()
     * returns null after leaving.
     */
    private RCRTCRoom rongRTCRoom;
    /**
     * Holds one listener only; setting a new one replaces the old, and every dispatch checks it
     * for null, so events arriving while it is null are dropped.
     */
    private RtcCallback rtcCallback;
    /**
     * Holds one listener only; status reports arriving while it is null are dropped.
     */
    private RtcStatusReportCallback statusReportCallback;

    /**
     * Receives room events with remote users given only by id, plus onFail with the engine's error
     * for failed join, quit, publish and subscribe operations.
     */
    public interface RtcCallback {
        void onRemoteUserPublishResource(String userId, List<RCRTCInputStream> streams);

        void onRemoteUserUnPublishResource(String userId, List<RCRTCInputStream> streams);

        void onUserJoined(String userId);

        void onUserLeft(String userId);

        void onUserOffline(String userId);

        void onFail(RTCErrorCode rongRTCCode);

        void onInitialRemoteUserList(Map<String, List<RCRTCInputStream>> userStreamMap);

        void onRemoteUserAudioStreamMute(String userId, boolean mute);

        void onRemoteUserVideoStreamEnabled(String userId, boolean isEnabled);

        void onKickedByServer();
    }

    /**
     * Receives connection statistics and audio levels passed on unchanged from the engine's status
     * report listener.
     */
    public interface RtcStatusReportCallback {
        void onConnectionStats(StatusReport statusReport);

        void onAudioInputLevel(String inputLevel);

        void onAudioReceivedLevel(HashMap<String, String> map);
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static RtcManager getInstance() {
        if (instance == null) {
            synchronized (RtcManager.class) {
                if (instance == null) {
                    instance = new RtcManager();
                }
            }
        }
        return instance;
    }

    private RtcManager() {
    }

    /**
     * If a room is already joined when a callback is set, it gets an immediate snapshot of every
     * remote user's streams, so a listener attached after the join still learns who is present.
     * Passing null just detaches the current listener.
     */
    public void setRtcCallback(RtcCallback callback) {
        rtcCallback = callback;
        if (rtcCallback != null && getRTCRoom() != null) {
            LogUtils.d(TAG, "setRtcCallback");
            rtcCallback.onInitialRemoteUserList(getRemoteUsersInfo());
        }
    }

    public void setStatusReportCallback(RtcStatusReportCallback callback) {
        statusReportCallback = callback;
    }

    // 监听实时音视频数据信息回调
    private IRCRTCStatusReportListener statusReportListener = new IRCRTCStatusReportListener() {
        // This listener is registered with the engine only between a successful join and
        // quitRtcRoom; each method forwards to statusReportCallback if one is set.
        @Override
        public void onConnectionStats(StatusReport statusReport) {
            // A null report is dropped here rather than forwarded.
            if (statusReport == null)
                return;
            if (statusReportCallback != null) {
                statusReportCallback.onConnectionStats(statusReport);
            }
        }

        @Override
        public void onAudioInputLevel(String inputLevel) {
            if (statusReportCallback != null) {
                statusReportCallback.onAudioInputLevel(inputLevel);
            }
        }

        @Override
        public void onAudioReceivedLevel(HashMap<String, String> map) {
            if (statusReportCallback != null) {
                statusReportCallback.onAudioReceivedLevel(map);
            }
        }
    };

    /**
     * Registered on the room by setRoomEventListener after a successful join and removed in
     * quitRtcRoom; each handler reduces the remote user to its id before calling rtcCallback.
     */
    private IRCRTCRoomEventsListener rtcEventsListener = new IRCRTCRoomEventsListener() {

        @Override
        public void onUserJoined(RCRTCRemoteUser rtcRemoteUser) {

            LogUtils.d(TAG, "User join room ，user=" + rtcRemoteUser.getUserId());
            if (rtcCallback != null) {
                rtcCallback.onUserJoined(rtcRemoteUser.getUserId());
            }
        }

        @Override
        public void onUserOffline(RCRTCRemoteUser rtcRemoteUser) {
            LogUtils.d(TAG, "User offline ，user=" + rtcRemoteUser.getUserId());
            if (rtcCallback != null) {
                rtcCallback.onUserOffline(rtcRemoteUser.getUserId());
            }
        }

        @Override
        public void onUserLeft(RCRTCRemoteUser rtcRemoteUser) {
            LogUtils.d(TAG, "User left room ，user=" + rtcRemoteUser.getUserId());
            if (rtcCallback != null) {
                rtcCallback.onUserLeft(rtcRemoteUser.getUserId());
            }
        }

        // Messages delivered through the room are not forwarded to rtcCallback.
        @Override
        public void onReceiveMessage(Message message) {
        }

        // Only logged; the integer argument is not used and rtcCallback is not told.
        @Override
        public void onLeaveRoom(int i) {
            LogUtils.d(TAG, "Leave room");
        }

        // The stream list is forwarded as received; this class does not subscribe to it, which is
        // left to the receiver through the subscribe methods.
        @Override
        public void onRemoteUserPublishResource(RCRTCRemoteUser rtcRemoteUser, List<RCRTCInputStream> list) {
            String userId = rtcRemoteUser.getUserId();
            LogUtils.d(TAG, "Remote user publish resource，user = " + userId + "," + String.valueOf(rtcCallback));
            if (rtcCallback != null) {
                rtcCallback.onRemoteUserPublishResource(userId, list);
            }
        }

        @Override
        public void onRemoteUserUnpublishResource(RCRTCRemoteUser rtcRemoteUser, List<RCRTCInputStream> list) {
            String userId = rtcRemoteUser.getUserId();
            LogUtils.d(TAG, "Remote user unpublish resource，user=" + userId + "," + String.valueOf(rtcCallback));
            if (rtcCallback != null) {
                rtcCallback.onRemoteUserUnPublishResource(userId, list);
            }
        }

        @Override
        public void onVideoTrackAdd(String s, String s1) {
            LogUtils.d(TAG, "Video Track Add  ，s = " + s + ", s1 = " + s1);
        }

        // The stream argument is ignored; only the user id and the mute flag are forwarded.
        @Override
        public void onRemoteUserMuteAudio(RCRTCRemoteUser rtcRemoteUser, RCRTCInputStream rtcInputStream, boolean mute) {
            LogUtils.d(TAG, "Remote User AudioStream Mute，user=" + rtcRemoteUser.getUserId() + ", mute = " + mute + "," + String.valueOf(rtcCallback));
            if (rtcCallback != null) {
                rtcCallback.onRemoteUserAudioStreamMute(rtcRemoteUser.getUserId(), mute);
            }
        }

        // The stream argument is ignored; the boolean is handed on unchanged as the enabled flag
        // of onRemoteUserVideoStreamEnabled.
        @Override
        public void onRemoteUserMuteVideo(RCRTCRemoteUser rtcRemoteUser, RCRTCInputStream rtcInputStream, boolean isEnabled) {
            LogUtils.d(TAG, "Remote user video stream enable，user=" + rtcRemoteUser.getUserId() + ", Enabled = " + isEnabled + "," + String.valueOf(rtcCallback));
            if (rtcCallback != null) {
                rtcCallback.onRemoteUserVideoStreamEnabled(rtcRemoteUser.getUserId(), isEnabled);
            }
        }

        // Forwarded with no local cleanup; the stored room and listeners stay as they are until
        // quitRtcRoom is called.
        @Override
        public void onKickedByServer() {
            if (rtcCallback != null) {
                rtcCallback.onKickedByServer();
            }
        }
    };

    /**
     * Joining is asynchronous; the room is not usable by the other methods until the success
     * callback has stored it. On failure the caller gets only the generic RTC_ERROR code, and the
     * engine's detailed error goes to rtcCallback.
     */
    public void joinRtcRoom(final String roomId, final ResultCallback<String> callback) {

        RCRTCEngine.getInstance().joinRoom(roomId, new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(RCRTCRoom rtcRoom) {
                LogUtils.d(TAG, "Join room success" + rtcRoom);
                // Must be stored before setRoomEventListener, which reads getRTCRoom() and
                // registers nothing while it is null.
                rongRTCRoom = rtcRoom;
                setRoomEventListener();
                RtcManager.this.registerStatusReportListener();
                if (callback != null) {
                    callback.onSuccess(roomId);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                LogUtils.e(TAG, "joinRtcRoom failed - " + errorCode.getReason());
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
                if (rtcCallback != null) {
                    rtcCallback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * The roomId argument is only echoed back to the caller on success; the engine leaves
     * whichever room it is in.
     */
    public void quitRtcRoom(final String roomId, final ResultCallback<String> callback) {
        // Listener removal must happen before the room is cleared, because removeRoomEventListener
        // reads getRTCRoom() and does nothing once it is null.
        removeRoomEventListener();
        RtcManager.this.unregisterStatusReportListener();
        // Cleared before the asynchronous leave finishes, so from here on every room operation
        // sees no room, even if leaving later fails.
        rongRTCRoom = null;
        RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "Quit room");
                if (callback != null) {
                    callback.onSuccess(roomId);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                LogUtils.e(TAG, "quitRtcRoom error - " + errorCode.getReason());
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
                if (rtcCallback != null) {
                    rtcCallback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Requires a joined room with a local user, otherwise fails at once with RTC_ERROR. It
     * attaches the preview view, starts the camera and publishes the default audio and video
     * streams; the callback's success reflects only the publish.
     */
    public void startRtcChat(RCRTCVideoView videoView, final ResultCallback<Boolean> callback) {
        if (getRTCRoom() == null) {
            LogUtils.e(TAG, "getRTCRoom() ==  " + getRTCRoom());
            if (callback != null) {
                callback.onFail(ErrorCode.RTC_ERROR.getCode());
            }
            return;
        }
        RCRTCLocalUser localUser = getRTCRoom().getLocalUser();
        if (localUser == null) {
            LogUtils.e(TAG, "startRtcChat failed localUser is null ");
            if (callback != null) {
                callback.onFail(ErrorCode.RTC_ERROR.getCode());
            }
            return;
        }

        // The camera start result is ignored, so a camera failure does not stop the publish nor
        // reach the callback.
        RCRTCEngine.getInstance().getDefaultVideoStream().setVideoView(videoView);
        RCRTCEngine.getInstance().getDefaultVideoStream().startCamera(new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {

            }
        });
        // Publishing the default streams makes the local camera and microphone visible to remote
        // users, who are then told through their own publish events.
        localUser.publishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "Local publish avStream success");
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                LogUtils.e(TAG, "startVoiceChat error - " + errorCode.getReason());
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
                if (rtcCallback != null) {
                    rtcCallback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Without a room it returns at once and never calls the callback. Otherwise the preview view
     * is detached and the camera stopped before the unpublish request is made.
     */
    public void stopRTCChat(final ResultCallback<Boolean> callback) {
        if (getRTCRoom() == null) {
            return;
        }

        RCRTCEngine.getInstance().getDefaultVideoStream().setVideoView(null);
        RCRTCEngine.getInstance().getDefaultVideoStream().stopCamera();


        // The camera is already stopped by this point, so a missing local user returns without
        // unpublishing and without calling the callback.
        RCRTCLocalUser localUser = getRTCRoom().getLocalUser();
        if (localUser == null) {
            LogUtils.e(TAG, "stopRTCChat failed localUser is null ");
            return;
        }

        localUser.unpublishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                LogUtils.e(TAG, "stopVoiceChat error - " + errorCode.getReason());
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
                if (rtcCallback != null) {
                    rtcCallback.onFail(errorCode);
                }
            }
        });

    }

    /**
     * The flag is inverted: true turns the microphone on by clearing the disabled state, false
     * disables it.
     */
    public void setLocalMicEnable(boolean isOpenMic) {
        RCRTCEngine.getInstance().getDefaultAudioStream().setMicrophoneDisable(!isOpenMic);
    }

    /**
     * The flag is inverted: true unmutes the default video stream, false mutes it; isMuteVideo
     * reads back this state.
     */
    public void setLocalVideoEnable(boolean isOpenVideo) {
        RCRTCEngine.getInstance().getDefaultVideoStream().mute(!isOpenVideo);
    }

    /**
     * True means local video is muted, the opposite sense of the flag passed to
     * setLocalVideoEnable.
     */
    public boolean isMuteVideo() {
        return RCRTCEngine.getInstance().getDefaultVideoStream().isMute();
    }

    /**
     * Starts the camera on the default video stream without touching the view or publishing; the
     * outcome is only logged.
     */
    public void startCapture() {
        RCRTCEngine.getInstance().getDefaultVideoStream().startCamera(new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtils.e(TAG, "startCamera aBoolean : " + aBoolean);
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                LogUtils.e(TAG, "startCamera onFailed : " + rtcErrorCode.getReason());
            }
        });
    }

    /**
     * Switches the camera asynchronously; both outcomes are only logged, so callers learn the new
     * facing from isFrontCamera.
     */
    public void switchCamera() {
        RCRTCEngine.getInstance().getDefaultVideoStream().switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                LogUtils.e(TAG, "onCameraSwitchDone: " + isFrontCamera);
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                LogUtils.e(TAG, "onCameraSwitchError: " + errorDescription);
            }
        });
    }

    public boolean isFrontCamera() {
        return RCRTCEngine.getInstance().getDefaultVideoStream().isFrontCamera();
    }

    public void setEnableSpeakerphone(boolean isEnabled) {
        RCRTCEngine.getInstance().enableSpeaker(isEnabled);
    }

    // 音视频订阅
    public void subscribe(String userId, RCRTCVideoView smallView, boolean isNormal,
                          final ResultCallback<String> callback) {
        // Resolves the user in the stored room and passes a null big view, so a screen-share
        // stream is still subscribed but gets neither a view nor a stream type from this overload.
        RCRTCRemoteUser remoteUser = getRTCRoom().getRemoteUser(userId);
        subscribe(remoteUser, smallView, null, isNormal, callback);
    }

    public void subscribe(String userId, RCRTCVideoView smallView, RCRTCVideoView bigView, boolean isNormal,
                          final ResultCallback<String> callback) {
        // Camera video goes to smallView and screen-share video to bigView; every other stream of
        // the user is subscribed without configuration.
        RCRTCRemoteUser remoteUser = getRTCRoom().getRemoteUser(userId);
        subscribe(remoteUser, smallView, bigView, isNormal, callback);
    }

    public void subscribeAll(HashMap<String, RCRTCVideoView> videoViews, ResultCallback<Boolean> callback) {
    }

    /**
     * Subscribes every stream the remote user has in one request, audio included. Before that,
     * each video stream is set to NORMAL or TINY quality according to isNormal and given a view:
     * camera streams always get smallView, and streams tagged "screenshare" get bigView only when
     * it is non-null.
     */
    private void subscribe(RCRTCRemoteUser remoteUser, RCRTCVideoView smallView, RCRTCVideoView bigView,
                           boolean isNormal, final ResultCallback<String> callback) {
        // When MeetingViewModel reports that no meeting is in progress, it returns without calling
        // the callback.
        if (!MeetingViewModel.getInstance().isInMeeting()) return;
        // Any exception raised while resolving users or configuring streams is caught below and
        // reported to the callback as RTC_ERROR.
        try {
            RCRTCLocalUser localUser = getRTCRoom().getLocalUser();
            if (localUser == null || getRTCRoom() == null || remoteUser == null ||
                    remoteUser.getStreams() == null) {
                callback.onFail(ErrorCode.RTC_ERROR.getCode());
                return;
            }
            final List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
            for (RCRTCInputStream inputStream : inputStreams) {
                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    // The tag decides camera versus screen share; a null tag would throw here and
                    // end in the catch block.
                    if (inputStream.getTag().equals("screenshare")) {
                        if (bigView != null) {
                            if (isNormal) {
                                ((RCRTCVideoInputStream) inputStream).setStreamType(RCRTCStreamType.NORMAL);
                            } else {
                                ((RCRTCVideoInputStream) inputStream).setStreamType(RCRTCStreamType.TINY);
                            }
                            ((RCRTCVideoInputStream) inputStream).setVideoView(bigView);
                        }
                    } else {
                        if (isNormal) {
                            ((RCRTCVideoInputStream) inputStream).setStreamType(RCRTCStreamType.NORMAL);
                        } else {
                            ((RCRTCVideoInputStream) inputStream).setStreamType(RCRTCStreamType.TINY);
                        }
                        ((RCRTCVideoInputStream) inputStream).setVideoView(smallView);
                    }

                }
            }
            // The whole list from getStreams() is subscribed, not only the streams configured
            // above.
            localUser.subscribeStreams(inputStreams, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "subscribeStreams success,user = " + remoteUser.getUserId());
                    if (callback != null) {
                        callback.onSuccess(remoteUser.getUserId());
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    LogUtils.e(TAG, "subscribeAvStream error - " + errorCode.getReason());
                    if (callback != null) {
                        callback.onFail(ErrorCode.RTC_ERROR.getCode());
                    }
                    if (rtcCallback != null) {
                        rtcCallback.onFail(errorCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(ErrorCode.RTC_ERROR.getCode());
            }
        }
    }

    /**
     * Unsubscribes all of a user's streams. Unlike unSubscribeStream, it returns without calling
     * the callback when no meeting is in progress, the local user is missing or the remote user or
     * their streams are not found.
     */
    public void unSubscribe(String userId, ResultCallback<String> callback) {
        if (!MeetingViewModel.getInstance().isInMeeting()) return;
        try {
            RCRTCRemoteUser remoteUser = getRTCRoom().getRemoteUser(userId);
            RCRTCLocalUser localUser = getRTCRoom().getLocalUser();
            if (localUser == null || getRTCRoom() == null) return;
            if (remoteUser == null || remoteUser.getStreams() == null) return;
            localUser.unsubscribeStreams(remoteUser.getStreams(), new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "unSubscribeAvStream success,user = " + userId);
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    LogUtils.e(TAG, "unSubscribeAvStream error - " + errorCode.getReason());
                    if (callback != null) {
                        callback.onFail(ErrorCode.RTC_ERROR.getCode());
                    }
                    if (rtcCallback != null) {
                        rtcCallback.onFail(errorCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(ErrorCode.RTC_ERROR.getCode());
            }
        }
    }

    // 视频流订阅
    public void subscribeVideo(String userId, RCRTCVideoView videoView, ResultCallback<String> callback) {
        // Camera video only: isScreen is false, so streams tagged "screenshare" are skipped.
        subscribeStream(userId, RCRTCMediaType.VIDEO, false, videoView, callback);
    }

    public void unSubscribeVideo(String userId, ResultCallback<String> callback) {
        unSubscribeStream(userId, RCRTCMediaType.VIDEO, false, callback);
    }

    // 音频流订阅
    public void subscribeAudio(String userId, ResultCallback<String> callback) {
        // No view is needed for audio, so null is passed.
        subscribeStream(userId, RCRTCMediaType.AUDIO, false, null, callback);
    }

    public void unSubscribeAudio(String userId, ResultCallback<String> callback) {
        unSubscribeStream(userId, RCRTCMediaType.AUDIO, false, callback);
    }

    // 屏幕流订阅
    public void subscribeScreen(String userId, RCRTCVideoView videoView, ResultCallback<String> callback) {
        // Only streams tagged "screenshare" are picked.
        subscribeStream(userId, RCRTCMediaType.VIDEO, true, videoView, callback);
    }

    public void unSubscribeScreen(String userId, ResultCallback<String> callback) {
        unSubscribeStream(userId, RCRTCMediaType.VIDEO, true, callback);
    }

    /**
     * Selects part of a remote user's streams and subscribes to them, always at NORMAL quality for
     * video. For a user publishing audio, camera and screen share, VIDEO with isScreen false picks
     * only the camera stream, VIDEO with isScreen true picks only the screen-share stream, and
     * AUDIO picks only the audio stream.
     */
    private void subscribeStream(final String userId, final RCRTCMediaType type, final boolean isScreen,
                                 RCRTCVideoView videoView, final ResultCallback<String> callback) {

        // Returns without calling the callback while no meeting is in progress, unlike the
        // missing-room case below, which reports a failure.
        if (!MeetingViewModel.getInstance().isInMeeting()) return;

        try {
            RCRTCRoom rtcRoom = getRTCRoom();
            if (rtcRoom == null) {
                LogUtils.e(TAG, type + " subscribeStream failed , room = " + getRTCRoom());
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
                return;
            }

            RCRTCRemoteUser remoteUser = getRTCRoom().getRemoteUser(userId);
            RCRTCLocalUser localUser = getRTCRoom().getLocalUser();
            if (localUser == null || remoteUser == null || remoteUser.getStreams() == null) {
                LogUtils.e(TAG, type + "subscribeStream failed ,  room = " + getRTCRoom()
                        + "userId = " + userId + "，remoteUser  = " + remoteUser);
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
                return;
            }
            List<RCRTCInputStream> list = new ArrayList<>();

            List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
            for (RCRTCInputStream inputStream : inputStreams) {
                // The same videoView is set on every matching stream, so if a user has more than
                // one matching video stream they all render into that one view.
                if (type == RCRTCMediaType.VIDEO && inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    if (isScreen && inputStream.getTag().equals("screenshare")) {
                        ((RCRTCVideoInputStream) inputStream).setVideoView(videoView);
                        ((RCRTCVideoInputStream) inputStream).setStreamType(RCRTCStreamType.NORMAL);
                        list.add(inputStream);
                    } else if (!isScreen && !inputStream.getTag().equals("screenshare")) {
                        ((RCRTCVideoInputStream) inputStream).setVideoView(videoView);
                        ((RCRTCVideoInputStream) inputStream).setStreamType(RCRTCStreamType.NORMAL);
                        list.add(inputStream);
                    }
                } else if (type == RCRTCMediaType.AUDIO && inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                    list.add(inputStream);
                }
            }
            // An empty selection is reported as RTC_ERROR without contacting the engine, for
            // example when subscribing to screen share from a user who has none.
            if (list.size() > 0) {
                LogUtils.d(TAG, "subscribeStream, inputStreams = " + list);
                localUser.subscribeStreams(list, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "subscribeStream " + type + " success,user = " + userId);
                        if (callback != null) {
                            callback.onSuccess(userId);
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        LogUtils.e(TAG, "subscribeStream " + type + " error - " + errorCode.getReason());
                        if (callback != null) {
                            callback.onFail(ErrorCode.RTC_ERROR.getCode());
                        }
                        if (rtcCallback != null) {
                            rtcCallback.onFail(errorCode);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(ErrorCode.RTC_ERROR.getCode());
            }
        }
    }

    /**
     * Uses the same selection rules as subscribeStream but changes no view or stream type. The
     * list is passed to the engine even when nothing matched.
     */
    private void unSubscribeStream(final String userId, final RCRTCMediaType type, final boolean isScreen,
                                   final ResultCallback<String> callback) {

        if (!MeetingViewModel.getInstance().isInMeeting()) return;

        try {
            RCRTCRoom rtcRoom = getRTCRoom();
            if (rtcRoom == null) {
                LogUtils.e(TAG, "unSubscribeStream failed , room = " + getRTCRoom());
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
                return;
            }

            RCRTCRemoteUser remoteUser = getRTCRoom().getRemoteUser(userId);
            RCRTCLocalUser localUser = getRTCRoom().getLocalUser();
            if (localUser == null || remoteUser == null || remoteUser.getStreams() == null) {
                if (callback != null) {
                    callback.onFail(ErrorCode.RTC_ERROR.getCode());
                }
                return;
            }

            List<RCRTCInputStream> list = new ArrayList<>();
            List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
            for (RCRTCInputStream inputStream : inputStreams) {
                if (type == RCRTCMediaType.VIDEO && inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    if (isScreen && inputStream.getTag().equals("screenshare")) {
                        list.add(inputStream);
                    } else if (!isScreen && !inputStream.getTag().equals("screenshare")) {
                        list.add(inputStream);
                    }
                } else if (type == RCRTCMediaType.AUDIO && inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                    list.add(inputStream);
                }
            }

            LogUtils.e(TAG, "unSubscribeStream , inputStreams  = " + list);

            localUser.unsubscribeStreams(list, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "unSubscribeStream  " + type + " success,user = " + userId);
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    LogUtils.e(TAG, "unSubscribeStream  " + type + " error - " + errorCode.getReason());
                    if (callback != null) {
                        callback.onFail(ErrorCode.RTC_ERROR.getCode());
                    }
                    if (rtcCallback != null) {
                        rtcCallback.onFail(errorCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(ErrorCode.RTC_ERROR.getCode());
            }
        }
    }

    // 检查远端视频流是否为大流
    public boolean checkStreamNormalOrTiny(String userId) {
        // Returns true as soon as any video stream of the user, camera or screen share, is set to
        // NORMAL. A user with a TINY camera stream and a NORMAL screen-share stream therefore
        // gives true, and a user with no video stream or no entry in the room gives false.
        RCRTCRemoteUser remoteUser = getRTCRoom().getRemoteUser(userId);
        if (remoteUser == null || remoteUser.getStreams() == null) {
            LogUtils.e(TAG, "unSubscribeStream failed , remoteUser  = " + remoteUser);
            return false;
        }
        List<RCRTCInputStream> inputStreams = remoteUser.getStreams();

        for (RCRTCInputStream inputStream : inputStreams) {
            if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                if (((RCRTCVideoInputStream) inputStream).getStreamType() == RCRTCStreamType.NORMAL) {
                    return true;
                }
            }
        }

        return false;
    }

    // 将远端用户切换为大流
    public void exchangeStreamToNormalStream(String userId) {
        // Asks the engine to switch the remote user's video to the NORMAL stream; the outcome is
        // only logged and nothing is reported to the caller.
        if (!MeetingViewModel.getInstance().isInMeeting()) return;
        RCRTCRemoteUser remoteUser = getRTCRoom().getRemoteUser(userId);
        if (remoteUser == null) {
            LogUtils.e(TAG, "switchToTinyStream : remoteUser is empty.");
            return;
        }
        remoteUser.switchToNormalStream(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "switchToNormalStream onSuccess");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                LogUtils.d(TAG, "switchToNormalStream onFailed : " + rtcErrorCode.getReason());
            }
        });
    }

    // 将远端用户切换为小流
    public void exchangeStreamToTinyStream(String userId) {
        // Asks the engine to switch the remote user's video to the TINY stream; the outcome is
        // only logged and nothing is reported to the caller.
        if (!MeetingViewModel.getInstance().isInMeeting()) return;
        RCRTCRemoteUser remoteUser = getRTCRoom().getRemoteUser(userId);
        if (remoteUser == null) {
            LogUtils.e(TAG, "switchToTinyStream : remoteUser is empty.");
            return;
        }
        remoteUser.switchToTinyStream(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "switchToTinyStream onSuccess");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                LogUtils.d(TAG, "switchToTinyStream onFailed : " + rtcErrorCode.getReason());
            }
        });
    }

    public void muteRoomVoice(boolean isMute, final ResultCallback<Boolean> callback) {
    }

    /**
     * Null until a successful join and again after quitRtcRoom.
     */
    public RCRTCRoom getRTCRoom() {
        return rongRTCRoom;
    }


    public boolean isInRoom() {
        return false;
    }

    /**
     * 添加房间事件监听
     */
    private void setRoomEventListener() {
        // Runs only from the join success callback, after the room has been stored.
        if (getRTCRoom() != null) {
            LogUtils.d(TAG, "Set room event listener");
            getRTCRoom().registerRoomListener(rtcEventsListener);
        }
    }

    /**
     * 移除房间事件监听
     */
    private void removeRoomEventListener() {
        if (getRTCRoom() != null) {
            LogUtils.d(TAG, "Remove room event listener");
            // Takes no listener argument, so whatever listener is registered on the room is
            // removed.
            getRTCRoom().unregisterRoomListener();
        }
    }

    /**
     * 添加实时音视频数据信息回调
     */
    private void registerStatusReportListener() {
        // Registered right after a successful join and removed in quitRtcRoom, so reports flow
        // only while in a room.
        RCRTCEngine.getInstance().registerStatusReportListener(statusReportListener);
    }

    /**
     * 移除实时音视频数据信息回调
     */
    private void unregisterStatusReportListener() {
        RCRTCEngine.getInstance().unregisterStatusReportListener();
    }


    /**
     * Builds a map from user id to that user's stream list for the current room. It returns an
     * empty map when there is no room or no remote users, skips null users, and a repeated user id
     * keeps the last stream list seen. The lists are stored as getStreams() returned them.
     */
    private Map<String, List<RCRTCInputStream>> getRemoteUsersInfo() {
        Map<String, List<RCRTCInputStream>> userStreamMap = new HashMap<>();
        RCRTCRoom room = getRTCRoom();
        if (room != null) {
            Collection<RCRTCRemoteUser> remoteUsers = getRTCRoom().getRemoteUsers();
            if (remoteUsers != null && remoteUsers.size() > 0) {
                for (RCRTCRemoteUser remoteUser : remoteUsers) {
                    LogUtils.d(TAG, "remoteuser=" + remoteUser);
                    if (remoteUser != null) {
                        userStreamMap.put(remoteUser.getUserId(), remoteUser.getStreams());
                    }
                }
            }
        }
        return userStreamMap;
    }

    /**
     * Initializes the engine with hardware encoding and decoding, then configures the default
     * video stream obtained from it: 480x640 resolution, 15 fps, with a tiny stream enabled.
     */
    public void setVideoResolution() {
        // 音视频引擎配置
        RCRTCConfig config = RCRTCConfig.Builder.create()
                .enableHardwareDecoder(true)   // 是否硬解码
                .enableHardwareEncoder(true)   // 是否硬编码
                .build();
        RCRTCEngine.getInstance().init(BaseApp.getInstance(), config);   // 初始化

        // Despite the builder's name, this config is applied to the default local video stream
        // itself, not to the tiny stream.
        RCRTCVideoStreamConfig.Builder tinyBuilder = RCRTCVideoStreamConfig.Builder.create();
        tinyBuilder.setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640);
        tinyBuilder.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_15);
        RCRTCEngine.getInstance().getDefaultVideoStream().setVideoConfig(tinyBuilder.build());

        // 设置是否为大小流
        RCRTCEngine.getInstance().getDefaultVideoStream().enableTinyStream(true);
    }

}
