/*
 * Connects the meeting UI to two sources of events and to a set of server requests. Instant
 * messages from the MeetingTask singleton are filtered by room, matched by content type and turned
 * into OnMeetingEventListener calls. Callbacks from the RtcManager singleton are turned into
 * StreamResource and AudioLevelInfo values for the video and status-report listeners. The
 * remaining public methods either pass straight through to RtcManager or build parameter maps for
 * MeetingTask requests. The only state is a map from each caller listener to the wrapper
 * registered for it, which lets removal unregister the same wrapper object that was added.
 */
package com.syratix.ecim.meeting.ui.assist;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;

import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.api.model.ResultCallback;
import com.syratix.ecim.meeting.im.message.AdminTransferMessage;
import com.syratix.ecim.meeting.im.message.ConferenceFinishMessage;
import com.syratix.ecim.meeting.im.message.ConferenceLockMessage;
import com.syratix.ecim.meeting.im.message.ControlDeviceNotifyMessage;
import com.syratix.ecim.meeting.im.message.DeviceChangedAllMessage;
import com.syratix.ecim.meeting.im.message.DeviceLeaveMessage;
import com.syratix.ecim.meeting.im.message.DeviceStateChangedMessage;
import com.syratix.ecim.meeting.im.message.DisplayMessage;
import com.syratix.ecim.meeting.im.message.MemberChangedMessage;
import com.syratix.ecim.meeting.im.message.NewDeviceMessage;
import com.syratix.ecim.meeting.im.message.RoleChangedMessage;
import com.syratix.ecim.meeting.im.message.RoomModeChangeMessage;
import com.syratix.ecim.meeting.im.message.ScreenShareMessage;
import com.syratix.ecim.meeting.im.message.TurnPageMessage;
import com.syratix.ecim.meeting.im.message.WhiteBoardMessage;
import com.syratix.ecim.meeting.model.AudioLevelInfo;
import com.syratix.ecim.meeting.model.DeviceControlInvite;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.ScreenShareChange;
import com.syratix.ecim.meeting.model.ScreenShareInfo;
import com.syratix.ecim.meeting.model.StreamResource;
import com.syratix.ecim.meeting.rtc.RtcManager;
import com.syratix.ecim.meeting.utils.LogUtils;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingRepository {
    public final static String TAG = MeetingRepository.class.getSimpleName();


    /**
     * Keyed by the caller's listener, so each caller listener has at most one wrapper registered
     * with MeetingTask at a time.
     */
    private HashMap<OnMeetingEventListener, MeetingMessageReceiveListener> mMeetingEventListenerMap =
            new HashMap<>();

    public MeetingRepository() {

    }

    //region Message Listener
    public void addOnMeetingEventListener(String roomId, OnMeetingEventListener listener) {
        // A null room id is rejected because the wrapper compares group message target ids against
        // it; the call is logged and nothing is registered.
        if (roomId == null) {
            LogUtils.e(TAG, "addOnMeetingEventListener roomId is null");
            return;
        }
        MeetingMessageReceiveListener listener1 = new MeetingMessageReceiveListener(roomId, listener);
        // put returns the wrapper from an earlier registration of the same listener. That wrapper
        // is unregistered from both MeetingTask lists so the same listener is not notified twice
        // per message.
        MeetingMessageReceiveListener previous = mMeetingEventListenerMap.put(listener, listener1);
        if (previous != null) {
            MeetingTask.getInstance().removeMessageReceiveListener(previous);
            MeetingTask.getInstance().removeOnUnReadMessageListener(previous);
        }
        // The wrapper goes on both the message-receive list and the unread-count list;
        // removeOnMeetingEventListener undoes both.
        MeetingTask.getInstance().addMessageReceiveListener(listener1);

        MeetingTask.getInstance().addOnUnReadMessageListener(listener1);
    }

    public void removeOnMeetingEventListener(OnMeetingEventListener listener) {
        // Takes the wrapper stored by addOnMeetingEventListener so that the exact object
        // registered with MeetingTask is the one removed from both lists.
        MeetingMessageReceiveListener listener1 = mMeetingEventListenerMap.remove(listener);
        MeetingTask.getInstance().removeMessageReceiveListener(listener1);

        MeetingTask.getInstance().removeOnUnReadMessageListener(listener1);
    }

    /**
     * Adapter that MeetingTask actually holds; it binds one caller listener to the room id it was
     * registered for.
     */
    private class MeetingMessageReceiveListener implements RongIMClient.OnReceiveMessageListener, IUnReadMessageObserver {

        private OnMeetingEventListener eventListener;
        private String roomId;

        MeetingMessageReceiveListener(String rid, OnMeetingEventListener onMeetingEventListener) {
            this.roomId = rid;
            this.eventListener = onMeetingEventListener;

        }


        /**
         * Returns true when one branch consumes the message. It returns false for group messages
         * from another room, for DeviceLeaveMessage and NewDeviceMessage after notifying, and for
         * any unrecognised content type. The int argument is unused.
         */
        @Override
        public boolean onReceived(Message message, int i) {
            LogUtils.e(TAG, "onReceived : " + message.toString());
            String mRoomId = message.getTargetId();
            boolean isGroup = (message.getConversationType() == Conversation.ConversationType.GROUP);
            // Only group conversations are filtered by room. A message of any other conversation
            // type reaches the type checks whatever its target id.
            if(isGroup) {
                if (roomId == null || !roomId.equals(mRoomId)) {
                    return false;
                }
            }
            MessageContent content = message.getContent();
            if(content instanceof MemberChangedMessage) {
                MemberChangedMessage memberMsg = (MemberChangedMessage) content;
                Member member = new Member();
                member.setCamera(memberMsg.isCamera());
                member.setMicrophone(memberMsg.isMicrophone());

                // The role enum is stored in the Member as its getValue() value rather than as the
                // enum itself.
                member.setRole(memberMsg.getRole().getValue());
                member.setType(memberMsg.getType());
                member.setPortraitUrl(memberMsg.getPortraitUrl());
                member.setUserId(memberMsg.getUserId());
                member.setName(memberMsg.getUserName());
                member.setJoinTime(memberMsg.getJoinTime());
                eventListener.onMemberChanged(memberMsg.getAction(), member);
                return true;
            } if(content instanceof AdminTransferMessage) {
                AdminTransferMessage adminMsg = (AdminTransferMessage) content;
                eventListener.onTransferAdminMessage(adminMsg.getOpUserId(), adminMsg.getToUserId());
                return true;
            } else if(content instanceof DeviceChangedAllMessage) {
                DeviceChangedAllMessage deviceMsg = (DeviceChangedAllMessage) content;

                eventListener.onDeviceChangeAllMessage(deviceMsg.getEnable(), deviceMsg.getUserIds());
                return true;

            } else if(content instanceof ConferenceLockMessage) {
                ConferenceLockMessage lockMsg = (ConferenceLockMessage) content;
                eventListener.onConferenceLockMessage(lockMsg.getEnable());
                return true;

            } else if(content instanceof RoomModeChangeMessage) {
                RoomModeChangeMessage modeMsg = (RoomModeChangeMessage) content;

                // A Member is built only in SPEAKER mode; in every other mode the listener
                // receives the mode with a null member.
                Member modeUserMember = null;
                if(modeMsg.getMode() == Const.MeetingMode.SPEAKER) {
                    modeUserMember = new Member();
                    modeUserMember.setUserId(modeMsg.getUserId());
                    modeUserMember.setRole(modeMsg.getRole().getValue());
                    modeUserMember.setShareStatus(modeMsg.isShareStatus());
                    modeUserMember.setPortraitUrl(modeMsg.getPortraitUrl());
                    modeUserMember.setCamera(modeMsg.isCamera());
                    modeUserMember.setMicrophone(modeMsg.isMicrophone());
                    modeUserMember.setJoinTime(modeMsg.getJoinTime());
                    modeUserMember.setName(modeMsg.getUserName());
                }
                eventListener.onRoomModeChangeMessage(modeMsg.getMode(), modeUserMember);
                return true;

            } else if(content instanceof ScreenShareMessage) {
                ScreenShareMessage screenMsg = (ScreenShareMessage) content;
                // The enable flag and the sharer's details are split into a ScreenShareChange
                // holding a ScreenShareInfo, which is the shape onScreenShareMessage takes.
                ScreenShareChange screenShareChange = new ScreenShareChange();
                screenShareChange.setEnable(screenMsg.getEnable());
                ScreenShareInfo shareInfo = new ScreenShareInfo();
                shareInfo.setUserId(screenMsg.getUserId());
                shareInfo.setScreenId(screenMsg.getScreenId());
                shareInfo.setName(screenMsg.getName());
                shareInfo.setJoinTime(screenMsg.getJoinTime());
                screenShareChange.setScreenShareInfo(shareInfo);
                eventListener.onScreenShareMessage(screenShareChange);
                return true;
            } else if(content instanceof ControlDeviceNotifyMessage) {
                ControlDeviceNotifyMessage noticeMsg = (ControlDeviceNotifyMessage) content;
                // The message's type field becomes the invite's device type; ticket, action and
                // operator id and name are copied unchanged.
                DeviceControlInvite deviceControlInvite = new DeviceControlInvite();
                deviceControlInvite.setTicket(noticeMsg.getTicket());
                deviceControlInvite.setAction(noticeMsg.getAction());
                deviceControlInvite.setDeviceType(noticeMsg.getType());
                deviceControlInvite.setOpUserId(noticeMsg.getOpUserId());
                deviceControlInvite.setOpUserName(noticeMsg.getOpUserName());
                eventListener.onOpenDeviceInvite(deviceControlInvite);
                return true;

            } else if(content instanceof DeviceStateChangedMessage) {
                DeviceStateChangedMessage devStateMsg = (DeviceStateChangedMessage) content;
                eventListener.onDeviceStateChanged(devStateMsg.getUserId(), devStateMsg.getType(), devStateMsg.getEnable());
                return true;
            } else if(content instanceof DisplayMessage) {
                DisplayMessage displayMsg = (DisplayMessage) content;
                eventListener.onDisplayChanged(displayMsg.getDisplay());
                return true;
            } else if(content instanceof RoleChangedMessage) {
                RoleChangedMessage roleMsg = (RoleChangedMessage) content;
                eventListener.onRoleChanged(roleMsg.getUsers(), roleMsg.getOpUserId());
                return true;
            }
            else if(content instanceof ConferenceFinishMessage) {
                ConferenceFinishMessage finishMsg = (ConferenceFinishMessage)content;
                eventListener.onFinishMeetingMessage(finishMsg.getRoomId());
                return true;
            }
            else if (content instanceof DeviceLeaveMessage) {
                // The listener is notified, but the method returns false, so this message is not
                // reported as consumed.
                DeviceLeaveMessage leaveMsg = (DeviceLeaveMessage) content;
                eventListener.onSameOnlineLeaveMessage(leaveMsg.getRoomId(), leaveMsg.getUserId(), leaveMsg.getPlatform());
                return false;
            } else if(content instanceof WhiteBoardMessage) {
                return true;


            } else if(content instanceof TurnPageMessage) {
                return true;
            }else if(content instanceof NewDeviceMessage){
                NewDeviceMessage newDeviceMessage =(NewDeviceMessage)content;
                // "-1" is what the listener receives when the message carries a null or empty
                // device id.
                String deviceId = "-1";
                if(newDeviceMessage!=null){
                    // The log text contains only non-empty or positive fields. For example, device
                    // id "a", empty type, platform 2 and update time 0 give "DeviceId:a ,
                    // Platform:2 , ".
                    StringBuffer stringBuffer =new StringBuffer();
                    if(!TextUtils.isEmpty(newDeviceMessage.getDeviceId()) ){
                        stringBuffer.append("DeviceId:");
                        stringBuffer.append(newDeviceMessage.getDeviceId());
                        stringBuffer.append(" , ");
                        deviceId =newDeviceMessage.getDeviceId();
                    }
                    if(!TextUtils.isEmpty(newDeviceMessage.getDeviceType()) ){
                        stringBuffer.append("DeviceType:");
                        stringBuffer.append(newDeviceMessage.getDeviceType());
                        stringBuffer.append(" , ");
                    }
                    if(newDeviceMessage.getPlatform()>0 ){
                        stringBuffer.append("Platform:");
                        stringBuffer.append(newDeviceMessage.getPlatform());
                        stringBuffer.append(" , ");
                    }
                    if(newDeviceMessage.getUpdateDt()>0){
                        stringBuffer.append("UpdateDt:");
                        stringBuffer.append(newDeviceMessage.getUpdateDt());
                    }
                    LogUtils.e("NewDeviceMessage", "NewDeviceMessage : " + stringBuffer.toString());
                }
                // After the listener is notified, control falls through to the final return false.
                eventListener.onNewDeviceMessage(deviceId);

            }

            return false;
        }

        /**
         * Unread-count changes are ignored; the wrapper is registered as an observer only so it
         * can be added and removed together with the message listener.
         */
        @Override
        public void onCountChanged(int i) {

        }
    }
    //endregion

    //region Rtc Video
    public void setOnMeetingVideoEventListener(OnMeetingVideoEventListener videoEventListener) {
        // A new VideoCallback is created on each call. A null listener is accepted because
        // VideoCallback checks for null before every forward.
        RtcManager.getInstance().setRtcCallback(new VideoCallback(videoEventListener));
    }

    public void setOnMeetingStatusReportListener(OnMeetingStatusReportListener listener) {
        // Same pattern as the video listener: StatusReportCallback checks for a null listener
        // before forwarding.
        RtcManager.getInstance().setStatusReportCallback(new StatusReportCallback(listener));

    }


    /**
     * This method and those below it pass straight through to the RtcManager singleton; the
     * repository stores nothing for them.
     */
    public void joinRtcRoom(String roorId, ResultCallback<String> callback) {
        RtcManager.getInstance().joinRtcRoom(roorId, callback);
    }

    public void quitRtcRoom(String roorId, ResultCallback<String> callback) {
        RtcManager.getInstance().quitRtcRoom(roorId, callback);
    }

    public void startRtcChat(RCRTCVideoView localVideo, ResultCallback<Boolean> callback) {
        RtcManager.getInstance().startRtcChat(localVideo, callback);
    }

    public void stopRtcChat(ResultCallback<Boolean> callback) {
        RtcManager.getInstance().stopRTCChat(callback);
    }

    public void setLocalVideoEnable(boolean isEnable) {
        RtcManager.getInstance().setLocalVideoEnable(isEnable);
    }

    public void setLocalMicEnable(boolean isEnable) {
        RtcManager.getInstance().setLocalMicEnable(isEnable);
    }

    public void muteRoomVoice(boolean isMute, ResultCallback<Boolean> callback) {
        RtcManager.getInstance().muteRoomVoice(isMute, callback);
    }

    public void subscribeAllResource(HashMap<String, RCRTCVideoView> videoViews, ResultCallback<Boolean> resultCallback) {
        RtcManager.getInstance().subscribeAll(videoViews, resultCallback);
    }

    public void subscribeResource(String userId, RCRTCVideoView videoView, boolean isNormal, ResultCallback<String> callback) {
        RtcManager.getInstance().subscribe(userId, videoView, isNormal, callback);
    }

    /**
     * Overload that passes a small and a big view for the same user to RtcManager.
     */
    public void subscribeResource(String userId, RCRTCVideoView smallView, RCRTCVideoView bigView,
                                  boolean isNormal, ResultCallback<String> callback) {
        RtcManager.getInstance().subscribe(userId, smallView, bigView, isNormal, callback);
    }

    public void unSubscribeResource(String userId, ResultCallback<String> callback) {
        RtcManager.getInstance().unSubscribe(userId, callback);
    }

    public void subscribeVideo(String userId, RCRTCVideoView bigView, ResultCallback<String> callback) {
        RtcManager.getInstance().subscribeVideo(userId, bigView, callback);
    }

    public void unSubscribeVideo(String userId, ResultCallback<String> callback) {
        RtcManager.getInstance().unSubscribeVideo(userId, callback);
    }

    public void subscribeAudio(String userId, ResultCallback<String> callback) {
        RtcManager.getInstance().subscribeAudio(userId, callback);
    }

    public void unSubscribeAudio(String userId, ResultCallback<String> callback) {
        RtcManager.getInstance().unSubscribeAudio(userId, callback);
    }

    public void subscribeScreen(String userId, RCRTCVideoView smallView, ResultCallback<String> callback) {
        RtcManager.getInstance().subscribeScreen(userId, smallView, callback);
    }

    public void unSubscribeScreen(String userId, ResultCallback<String> callback) {
        RtcManager.getInstance().unSubscribeScreen(userId, callback);
    }


    /**
     * Adapts RtcManager status callbacks into OnMeetingStatusReportListener calls, filtering the
     * audio levels on the way.
     */
    private class StatusReportCallback implements RtcManager.RtcStatusReportCallback {

        private OnMeetingStatusReportListener listener;

        public StatusReportCallback(OnMeetingStatusReportListener statusReportListener) {
            this.listener = statusReportListener;
        }

        @Override
        public void onConnectionStats(StatusReport statusReport) {
            if (listener != null) {
                listener.onStatusReport(statusReport);
            }
        }

        @Override
        public void onAudioReceivedLevel(HashMap<String, String> reports) {
            if (listener != null) {
                try {
                    // Entries are visited in the map's iteration order, which a HashMap does not
                    // fix. index counts every visited entry, including silent ones. Of the first
                    // three entries, only those with a level above zero are kept. Example: order
                    // a:5, b:0, c:3, d:7 gives [a, c]; b is dropped as silent and d as the fourth
                    // entry.
                    List<AudioLevelInfo> audioLevelInfos = new ArrayList<>();
                    Iterator iterator = reports.entrySet().iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // A null key becomes the empty user id, and a null value becomes level 0,
                        // which is then dropped.
                        String userId = "";
                        if(entry.getKey() != null)
                            userId = entry.getKey().toString();
                        index++;
                        int audioLevel = 0;
                        if(entry.getValue() != null)
                            audioLevel = Integer.parseInt(entry.getValue().toString());
                        // only the first three entries are reported
                        if(index < 4) {
                            if(audioLevel > 0) {
                                audioLevelInfos.add(new AudioLevelInfo(userId, audioLevel));
                            }
                        }

                    }
                    listener.onAudioReceivedLevel(audioLevelInfos);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onAudioInputLevel(String userId) {

        }
    }


    /**
     * Adapts RtcManager room callbacks into OnMeetingVideoEventListener calls, converting stream
     * lists into StreamResource flags.
     */
    private class VideoCallback implements RtcManager.RtcCallback {

        private OnMeetingVideoEventListener listener;

        public VideoCallback(OnMeetingVideoEventListener onMeetingEventListener) {
            this.listener = onMeetingEventListener;
        }

        @Override
        public void onInitialRemoteUserList(Map<String, List<RCRTCInputStream>> streams) {
            if (listener != null) {
                // A null streams map becomes a null list for the listener, not an empty one.
                listener.onInitVideoList(getStreamResourceList(streams));
            }
        }

        @Override
        public void onUserJoined(String userId) {

        }

        @Override
        public void onRemoteUserPublishResource(String userId, List<RCRTCInputStream> rcrtcInputStreams) {
            if (listener != null) {
                StreamResource publicStreamResource = getPublicStreamResource(userId, rcrtcInputStreams);
                listener.onAddVideoUser(publicStreamResource);
            }
        }

        @Override
        public void onUserLeft(String userId) {
            if (listener != null) {
                // Passing a null stream list makes getUnPublicStreamResource clear all three
                // flags, marking the whole user as gone.
                listener.onUserLeft(getUnPublicStreamResource(userId, null));
            }
        }

        @Override
        public void onRemoteUserUnPublishResource(String userId,
                                                  List<RCRTCInputStream> rcrtcInputStreams) {
            if (listener != null) {
                StreamResource unPublicStreamResource = getUnPublicStreamResource(userId, rcrtcInputStreams);
                // A partial unpublish is reported through onUserLeft too; only the kinds of stream
                // that were unpublished are cleared.
                listener.onUserLeft(unPublicStreamResource);
            }
        }

        @Override
        public void onUserOffline(String userId) {
            if (listener != null) {
                listener.onUserOffline(getUnPublicStreamResource(userId, null));
            }
        }

        @Override
        public void onRemoteUserVideoStreamEnabled(String s, boolean b) {
            if (listener != null) {
                listener.onVideoEnabled(s, b);
            }
        }

        /**
         * Audio mute, server kick and failure callbacks are accepted and ignored.
         */
        @Override
        public void onRemoteUserAudioStreamMute(String s, boolean b) {

        }

        @Override
        public void onKickedByServer() {


        }

        @Override
        public void onFail(RTCErrorCode rtcErrorCode) {

        }


    }

    /**
     * Returns null for a null map; otherwise one StreamResource per user, in the map's iteration
     * order.
     */
    private CopyOnWriteArrayList<StreamResource> getStreamResourceList(Map<String, List<RCRTCInputStream>> streams) {
        CopyOnWriteArrayList<StreamResource> streamResources = null;
        if(streams == null)
            return streamResources;

        streamResources = new CopyOnWriteArrayList<StreamResource>();
        for (Map.Entry<String, List<RCRTCInputStream>> entry : streams.entrySet()) {
            streamResources.add(getPublicStreamResource(entry.getKey(), entry.getValue()));
        }

        return streamResources;
    }

    private StreamResource getPublicStreamResource(String userId,
                                                   List<RCRTCInputStream> rcrtcInputStreams) {
        StreamResource streamResource = new StreamResource();
        streamResource.userId = userId;

        // With a null stream list, only userId is set and the flags keep StreamResource's own
        // defaults.
        if(rcrtcInputStreams == null) return  streamResource;

        // Classification: audio sets the audio flag, video tagged "screenshare" sets the screen
        // flag, and any other stream sets the video flag. Example: an audio stream plus a
        // "screenshare" video give audio and screen true and leave video untouched.
        for(RCRTCInputStream stream : rcrtcInputStreams) {
            if(stream.getMediaType() == RCRTCMediaType.AUDIO) {
                streamResource.isHasAudio = true;
            } else if(stream.getMediaType() == RCRTCMediaType.VIDEO && stream.getTag().equals("screenshare")) {
                streamResource.isHasScreen = true;
            } else
                streamResource.isHasVideo = true;
        }
        return streamResource;
    }

    /**
     * Inverse of getPublicStreamResource: the streams in the list are the ones being removed.
     */
    private StreamResource getUnPublicStreamResource(String userId,
                                                   List<RCRTCInputStream> rcrtcInputStreams) {
        StreamResource streamResource = new StreamResource();
        streamResource.userId = userId;

        // A null list stands for the whole user leaving, so every flag is false.
        if(rcrtcInputStreams == null) {
            streamResource.isHasVideo = false;
            streamResource.isHasScreen = false;
            streamResource.isHasAudio = false;

            return  streamResource;

        }
        // start with everything present and clear what was unpublished
        streamResource.isHasVideo = true;
        streamResource.isHasScreen = true;
        streamResource.isHasAudio = true;


        // Each unpublished stream clears its matching flag. Example: a list with only an audio
        // stream leaves video and screen true and sets audio to false.
        for(RCRTCInputStream stream : rcrtcInputStreams) {
            if(stream.getMediaType() == RCRTCMediaType.AUDIO) {
                streamResource.isHasAudio = false;
            } else if(stream.getMediaType() == RCRTCMediaType.VIDEO && stream.getTag().equals("screenshare")) {
                streamResource.isHasScreen = false;
            } else
                streamResource.isHasVideo = false;
        }
        return streamResource;
    }

    //endregion

    //region MeetingTask Interface
    public void deviceSyncCamera(String roomId, boolean isOpen, Callback<GsonBaseInfo> callback) {
        // The server receives the room id plus a single device key, "camera" here and "microphone"
        // in deviceSyncMic.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        params.put("camera", isOpen);
        MeetingTask.getInstance().postDeviceSync(params, callback);
    }

    public void deviceSyncMic(String roomId, boolean isOpen, Callback<GsonBaseInfo> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        params.put("microphone", isOpen);
        MeetingTask.getInstance().postDeviceSync(params, callback);
    }

    public void deviceControlCamera(String rid, String confRandUid, boolean isOpen, Callback<GsonBaseInfo> callback) {
        // The target user's id is added to the map, and the "camera" key is posted through
        // postDeviceControlMic, the same call deviceControlMic uses.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomId", rid);
        params.put("userId", confRandUid);
        params.put("camera", isOpen);
        MeetingTask.getInstance().postDeviceControlMic(params, callback);
    }

    public void deviceControlMic(String rid, String confRandUid, boolean isOpen, Callback<GsonBaseInfo> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("roomId", rid);
        params.put("userId", confRandUid);
        params.put("microphone", isOpen);
        MeetingTask.getInstance().postDeviceControlMic(params, callback);
    }

    /**
     * Approve and reject send the room id and user id directly, without building a parameter map.
     */
    public void deviceApprove(String rid, String confRandUid, Callback<GsonBaseInfo> callback) {
        MeetingTask.getInstance().postDeviceApprove(rid, confRandUid, callback);
    }

    public void deviceReject(String rid, String confRandUid, Callback<GsonBaseInfo> callback) {
        MeetingTask.getInstance().postDeviceReject(rid, confRandUid, callback);
    }
    //endregion
}
