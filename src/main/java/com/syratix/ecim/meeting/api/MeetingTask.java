/*
 * Connects the meeting feature to the IM library and to the meeting REST endpoints, and keeps all
 * of that in one lazily created singleton. During onInit it registers the custom meeting message
 * types with RongIM. It also installs a router that pops up an invite screen for fresh invites and
 * hands any other message to meeting listeners, but only when the message belongs to the room
 * currently joined. It hooks app lifecycle events so a notification service runs only while a
 * meeting is backgrounded. Each request method builds a parameter map, calls the inherited
 * taskDispatcher's HTTP helper with a relative path, and forwards success or failure to an
 * optional caller callback.
 */
package com.syratix.ecim.meeting.api;

import android.content.Context;
import android.content.Intent;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.GsonResultInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.syratix.ecim.meeting.api.model.AssetsResult;
import com.syratix.ecim.meeting.api.model.ConferenceReserveResult;
import com.syratix.ecim.meeting.api.model.JoinMeetingResult;
import com.syratix.ecim.meeting.api.model.MeetingListRequest;
import com.syratix.ecim.meeting.api.model.ScreenCreate;
import com.syratix.ecim.meeting.im.message.AdminTransferMessage;
import com.syratix.ecim.meeting.im.message.ConferenceFinishMessage;
import com.syratix.ecim.meeting.im.message.ConferenceLockMessage;
import com.syratix.ecim.meeting.im.message.ControlDeviceNotifyMessage;
import com.syratix.ecim.meeting.im.message.DeviceChangedAllMessage;
import com.syratix.ecim.meeting.im.message.DeviceLeaveMessage;
import com.syratix.ecim.meeting.im.message.DeviceStateChangedMessage;
import com.syratix.ecim.meeting.im.message.DisplayMessage;
import com.syratix.ecim.meeting.im.message.MemberChangedMessage;
import com.syratix.ecim.meeting.im.message.MemberInviteMessage;
import com.syratix.ecim.meeting.im.message.NewDeviceMessage;
import com.syratix.ecim.meeting.im.message.RoleChangedMessage;
import com.syratix.ecim.meeting.im.message.RoomModeChangeMessage;
import com.syratix.ecim.meeting.im.message.ScreenShareMessage;
import com.syratix.ecim.meeting.im.message.TurnPageMessage;
import com.syratix.ecim.meeting.im.message.WhiteBoardMessage;
import com.syratix.ecim.meeting.model.MeetingInfo;
import com.syratix.ecim.meeting.model.MeetingMemberInvite;
import com.syratix.ecim.meeting.ui.assist.MeetingNotificationService;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.MeetingReceiveCallActivity;
import com.syratix.ecim.meeting.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends ITask, so the framework calls onInit with the Context and TaskDispatcher that the
 * request methods later rely on.
 */
public class MeetingTask extends ITask {
    public static final String DOMAIN = "https://api.example:9992/sealmeeting/api/v1/";

    /**
     * Holder idiom: the JVM runs this static block only when getInstance first touches
     * SingleTonHolder, and class initialization is thread-safe, so exactly one MeetingTask is
     * built lazily without explicit locking.
     */
    private static class SingleTonHolder {
        private static MeetingTask sIns;

        static {
            sIns = new MeetingTask();
        }
    }

    /**
     * Private so getInstance is the only way to reach the object.
     */
    private MeetingTask() {
    }

    public static MeetingTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Paths are relative to the helper's base address; those containing %s are String.format
     * templates, e.g. CONFERENCE_DETAIL with roomId "r1" and querySource "q" yields
     * "/conference/detail/r1/q".
     */
    public static final String CONFERENCE_RESERVE = "/conference/reserve";
    public static final String CONFERENCE_LIST = "/conference/list/%s";
    public static final String CONFERENCE_DETAIL = "/conference/detail/%s/%s";
    public static final String CONFERENCE_CANCEL = "/conference/cancel";
    public static final String CONFERENCE_MODIFY = "/conference/modify";
    public static final String CONFERENCE_JOIN = "/conference/join";
    public static final String ASSET_BIND = "/conference/asset/bind";
    public static final String ASSET_UN_BIND = "/conference/asset/unbind";
    public static final String ASSET_LIST = "/conference/asset/%s";
    public static final String CONFERENCE_LEVEL = "/conference/leave";
    public static final String CONFERENCE_FINISH = "/conference/finish";
    public static final String CONFERENCE_INVITE = "/conference/invite";
    public static final String CONFERENCE_DEVICE_SYNC = "/conference/device/sync";
    public static final String CONFERENCE_TRANSFER = "/conference/transfer";
    public static final String CONFERENCE_ROLE_CHANGE = "/conference/role/change";
    public static final String CONFERENCE_DEVICE_MUTE = "/conference/device/mute";
    public static final String CONFERENCE_LOCK = "/conference/lock";
    public static final String CONFERENCE_KICK = "/conference/kick";
    public static final String CONFERENCE_DEVICE_CONTROL = "/conference/device/control";
    public static final String CONFERENCE_DEVICE_APPROVE = "/conference/device/approve";
    public static final String CONFERENCE_DEVICE_REJECT = "/conference/device/reject";
    public static final String CONFERENCE_SCREEN_SHARE = "/conference/screen/share";
    public static final String CONFERENCE_SCREEN_CREATE = "/conference/screen/create";
    public static final String CONFERENCE_USER_CHECK = "/conference/user/check";

    /**
     * Runs once when the task framework initializes this task; it must finish before messages
     * arrive or requests are made, since it wires the message router and the lifecycle listener.
     */
    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        // Base initialization comes first so inherited state is in place before the registrations
        // below.
        super.onInit(context, taskDispatcher);
        // Each custom message class is registered with RongIM so incoming messages of these kinds
        // can be parsed into these classes; a type left out here would not arrive as its meeting
        // class and the listeners could not match it.
        RongIM.registerMessageType(AdminTransferMessage.class);
        RongIM.registerMessageType(ControlDeviceNotifyMessage.class);
        RongIM.registerMessageType(DeviceStateChangedMessage.class);
        RongIM.registerMessageType(DisplayMessage.class);
        RongIM.registerMessageType(MemberChangedMessage.class);
        RongIM.registerMessageType(RoleChangedMessage.class);
        RongIM.registerMessageType(TurnPageMessage.class);
        RongIM.registerMessageType(WhiteBoardMessage.class);
        RongIM.registerMessageType(NewDeviceMessage.class);
        RongIM.registerMessageType(MemberInviteMessage.class);
        RongIM.registerMessageType(DeviceChangedAllMessage.class);
        RongIM.registerMessageType(ConferenceLockMessage.class);
        RongIM.registerMessageType(RoomModeChangeMessage.class);
        RongIM.registerMessageType(ScreenShareMessage.class);
        RongIM.registerMessageType(ConferenceFinishMessage.class);
        RongIM.registerMessageType(DeviceLeaveMessage.class);
        // Asks the library to attach the sender's user info to messages sent from this client.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        //监听融云消息
        IMTask.getInstance().addReceiveMessageRouter("MeetingTask", new IMTask.ReceiveMessageRouter() {
            // Router callback for every received IM message; returning true reports the message as
            // handled, false leaves it unhandled by this router. The context used below is
            // onInit's parameter, captured by this anonymous class.
            @Override
            public boolean onReceived(Message message, int left) {
                // A null message is simply reported as not handled.
                if (null == message) return false;
                //如果是会议邀请消息，超过30s就不再弹
                MessageContent content = message.getContent();
                // Invites are always consumed here, even stale ones, so they never reach the
                // meeting listeners. Example: sent at 1,000,000 ms, received at 1,025,000 ms is 25
                // s old and shows the call screen; received at 1,031,000 ms is past the 30 s
                // window and is silently dropped but still returns true.
                if (content instanceof MemberInviteMessage) {
                    // The window compares the device's current clock with the message's sent time,
                    // so a device clock that runs ahead or behind shifts when invites stop
                    // showing.
                    if(System.currentTimeMillis() < message.getSentTime() + 30 * 1000L){
                        MemberInviteMessage message1 = (MemberInviteMessage) content;
                        // Invite fields are copied into MeetingMemberInvite because that object is
                        // what travels in the Intent, so it has to be a type putExtra accepts.
                        MeetingMemberInvite memberInvite = new MeetingMemberInvite();
                        memberInvite.setInviterName(message1.getInviterName());
                        memberInvite.setInviterUid(message1.getInviterUid());
                        memberInvite.setRoomId(message1.getRoomId());
                        memberInvite.setPortraitUrl(message1.getPortraitUrl());
                        final Intent intent = new Intent(context, MeetingReceiveCallActivity.class);
                        // Whoever reads this extra must use the same key string, or it will get
                        // nothing.
                        intent.putExtra("INVITE_MEMBER_MESSAGE", memberInvite);
                        // The context may be a non-Activity context, and Android refuses to start
                        // an activity from one without FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return true;
                }
                // Only non-invite messages get here; they are logged whether or not they are later
                // dispatched.
                LogUtils.d(TAG, "onReceived message. tag:" + message.getObjectName());
                //当前在会议中且消息来自该会议才分发，过滤掉其它场景下的消息，如单聊多聊。
                if (MeetingViewModel.getInstance().isInMeeting() &&
                        null != MeetingViewModel.getInstance().getRoomId() &&
                        MeetingViewModel.getInstance().getRoomId().getValue().equals(message.getTargetId())) {
                    // Locks the same monitor as add and remove so the list cannot change
                    // mid-iteration and throw ConcurrentModificationException. Listeners are asked
                    // in registration order, and the first that returns true stops the loop and
                    // makes the router report the message as handled; returning from inside the
                    // block releases the lock.
                    synchronized (listenerList) {
                        if (listenerList.size() > 0) {
                            for (RongIMClient.OnReceiveMessageListener receiveMessageListener : listenerList) {
                                if (receiveMessageListener.onReceived(message, left))
                                    return true;
                            }
                        }
                    }
                }
                // Reached when the user is not in a meeting, the message targets another
                // conversation such as a private or group chat, or no listener claimed it.
                return false;
            }
        });
        // Registers the lifecycle listener declared below so the notification service follows the
        // app between foreground and background.
        BaseApp.getInstance().addAppActivityListener(appActivityListener);
    }

    /**
     * Shared by the exit and foreground paths; the stop request is made only while
     * MeetingViewModel reports the user as in a meeting.
     */
    private void stopNotificationService() {
        if (MeetingViewModel.getInstance().isInMeeting()) {
            BaseApp.getInstance().stopService(new Intent(BaseApp.getInstance(), MeetingNotificationService.class));
        }
    }

    /**
     * Meeting listeners fed by the router above, guarded by synchronizing on the list itself.
     * Field initializers run before the constructor body, so the list already exists when onInit
     * is called. Duplicates are allowed.
     */
    private List<RongIMClient.OnReceiveMessageListener> listenerList = new ArrayList<>();

    /**
     * Adding the same listener twice makes it be offered the message twice unless its first call
     * returns true.
     */
    public void addMessageReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        synchronized (listenerList) {
            listenerList.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first element equal to the listener; removing one that was
     * never added does nothing.
     */
    public void removeMessageReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        synchronized (listenerList) {
            listenerList.remove(listener);
        }
    }

    /**
     * Observes unread counts for GROUP conversations only; other conversation types do not trigger
     * this observer.
     */
    public void addOnUnReadMessageListener(IUnReadMessageObserver listener) {
        RongIM.getInstance().addUnReadMessageCountChangedObserver(listener, Conversation.ConversationType.GROUP);
    }

    /**
     * Unregisters the observer from the library; it carries no conversation type, unlike the add
     * call.
     */
    public void removeOnUnReadMessageListener(IUnReadMessageObserver listener) {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(listener);
    }

    /**
     * Registered in onInit; background starts MeetingNotificationService during a meeting, while
     * exit and foreground both go through stopNotificationService.
     */
    public BaseApp.AppActivityListener appActivityListener = new BaseApp.AppActivityListener() {
        @Override
        public void onAppExist() {
            stopNotificationService();
        }

        @Override
        public void onAppBackground() {
            //启动通知服务
            if (MeetingViewModel.getInstance().isInMeeting()) {
                BaseApp.getInstance().startService(new Intent(BaseApp.getInstance(), MeetingNotificationService.class));
            }
        }

        @Override
        public void onAppForeground() {
            // Returning to the foreground stops the service again, as exiting does.
            stopNotificationService();
        }
    };

    //预定会议
    public void postConferenceReserve(String subject, String compereUid, long startDt, long endDt,
                                      List<String> memberUids, boolean createGroup, String comment,
                                      Callback<ConferenceReserveResult> callback) {
        // Pattern shared by every request method: the callback is held in a final local for the
        // anonymous adapter to capture. It may be null, in which case the result is silently
        // discarded.
        final Callback<ConferenceReserveResult> resultCallback = callback;
        // The map keys are the field names sent to the endpoint; the values go in as given, with
        // no null or range checks here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject", subject);
        params.put("compereUid", compereUid);
        params.put("startDt", startDt);
        params.put("endDt", endDt);
        params.put("memberUids", memberUids);
        params.put("createGroup", createGroup);
        params.put("comment", comment);
        // POSTs to the reserve path; the anonymous adapter turns the helper's callback into the
        // caller's Callback, and the trailing boolean is passed through to the helper unchanged.
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_RESERVE, params, new HttpClientHelper.Callback<ConferenceReserveResult>() {
            @Override
            public void onSuccess(ConferenceReserveResult conferenceViewInfo) {
                // The null check on each branch means the request still goes out even when nobody
                // listens for the answer.
                if (null != resultCallback) {
                    resultCallback.onSuccess(conferenceViewInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }
    //立即会议
    public void postConferenceImmediate(String subject, String compereUid, List<String> memberUids, boolean createGroup,
                                        Callback<ConferenceReserveResult> callback) {
        // Uses the same reserve endpoint as postConferenceReserve and the same result type. The
        // body differs only in sending empty strings for startDt, endDt and comment where the
        // reserve call sends two longs and a caller comment.
        final Callback<ConferenceReserveResult> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject", subject);
        params.put("compereUid", compereUid);
        params.put("startDt", "");
        params.put("endDt", "");
        params.put("memberUids", memberUids);
        params.put("createGroup", createGroup);
        params.put("comment", "");
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_RESERVE, params, new HttpClientHelper.Callback<ConferenceReserveResult>() {
            @Override
            public void onSuccess(ConferenceReserveResult conferenceViewInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(conferenceViewInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //会议列表
    public void postConferenceList(String startDt, Callback<MeetingListRequest> callback) {
        // A GET with no body. startDt is placed into the path by String.format, so "5" gives
        // "/conference/list/5" and a null gives the literal "/conference/list/null". The value is
        // not URL-encoded, so a slash inside it adds a path segment.
        final Callback<MeetingListRequest> resultCallback = callback;
        String url = String.format(CONFERENCE_LIST, startDt);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<MeetingListRequest>() {
            @Override
            public void onSuccess(MeetingListRequest gsonConferenceReserveInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceReserveInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //根据ID获取会议信息
    public void postConferenceDetail(String roomId, String querySource, Callback<MeetingInfo> callback) {
        final Callback<MeetingInfo> resultCallback = callback;
        // Both arguments fill path segments in order, roomId first and querySource second; a null
        // for either becomes the text "null" in the path.
        String url = String.format(CONFERENCE_DETAIL, roomId, querySource);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<MeetingInfo>() {
            @Override
            public void onSuccess(MeetingInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //取消会议
    public void postCancelMeeting(String roomId, Callback<GsonBaseInfo> callback) {
        // Only the room id is sent; the result type is the plain GsonBaseInfo.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_CANCEL, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }
    //会议编辑
    public void postModifyMeeting(String roomId, String subject, String compereUid, long startDt, long endDt,
                                  List<String> memberUids, boolean createGroup, String comment,
                                  Callback<GsonResultInfo> callback) {
        // Takes the reserve fields plus roomId to name the meeting being edited. Unlike the
        // reserve call, it answers with GsonResultInfo.
        final Callback<GsonResultInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("subject", subject);
        params.put("compereUid", compereUid);
        params.put("startDt", startDt);
        params.put("endDt", endDt);
        params.put("memberUids", memberUids);
        params.put("createGroup", createGroup);
        params.put("comment", comment);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_MODIFY, params, new HttpClientHelper.Callback<GsonResultInfo>() {
            @Override
            public void onSuccess(GsonResultInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //加入会议
    public void postJoinMeeting(String roomId, String uid, String userName, boolean hasCamera, boolean hasMic,
                                SimpleResultCallback<JoinMeetingResult> callback) {
        // Uses SimpleResultCallback rather than Callback. The map keys differ from the parameter
        // names: uid goes out as "userId", userName as "name", hasCamera as "camera" and hasMic as
        // "microphone".
        final SimpleResultCallback<JoinMeetingResult> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", uid);
        params.put("name", userName);
        params.put("camera", hasCamera);
        params.put("microphone", hasMic);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_JOIN, params, new HttpClientHelper.Callback<JoinMeetingResult>() {
            @Override
            public void onSuccess(JoinMeetingResult gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //绑定设备
    public void postAssetBind(String roomId, String assetUid, String assetNo, String assetName, SimpleResultCallback<GsonBaseInfo> callback) {
        // Binds one asset to the room using its uid, number and display name; the result comes
        // back through a SimpleResultCallback.
        final SimpleResultCallback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("assetUid", assetUid);
        params.put("assetNo", assetNo);
        params.put("assetName", assetName);
        taskDispatcher.getHttpClientHelper().post(ASSET_BIND, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //取消绑定设备
    public void postAssetUnBind(String roomId, String assetUid, Callback<GsonBaseInfo> callback) {
        // Unbinding needs only the room and the asset uid, not the number or name that binding
        // sends.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("assetUid", assetUid);
        taskDispatcher.getHttpClientHelper().post(ASSET_UN_BIND, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //绑定设备列表
    public void getAssetList(String roomId, SimpleResultCallback<AssetsResult> callback) {
        final SimpleResultCallback<AssetsResult> resultCallback = callback;
        // The room id goes into the path as in the list call, e.g. "r1" gives
        // "/conference/asset/r1", and the assets come back as AssetsResult.
        String url = String.format(ASSET_LIST, roomId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<AssetsResult>() {
            @Override
            public void onSuccess(AssetsResult conferenceAssetResult) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(conferenceAssetResult);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //离开会议
    public void postLevelMeeting(String roomId, Callback<GsonBaseInfo> callback) {
        // Posts to the CONFERENCE_LEVEL path, "/conference/leave", with only the room id.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_LEVEL, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //结束会议
    public void postFinishMeeting(String roomId, Callback<GsonBaseInfo> callback) {
        // Same body as the leave call, roomId alone, but sent to the finish path.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_FINISH, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //邀请会议成员
    public void postInviteMembers(String roomId, List<String> memberUids, Callback<GsonBaseInfo> callback) {
        // Sends the room id with the list of member uids to invite, passed as given.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("memberUids", memberUids);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_INVITE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //会议设备同步
    public void postDeviceSync(HashMap<String, Object> params, Callback<GsonBaseInfo> callback) {
        // The caller builds the whole body, so its keys must already match what the sync endpoint
        // expects; this method adds nothing to the map.
        final Callback<GsonBaseInfo> resultCallback = callback;
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_DEVICE_SYNC, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //转移管理员
    public void postTransferAdmin(String roomId, String userId, Callback<GsonBaseInfo> callback) {
        // Sends the room and the user id that is to receive the admin role.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_TRANSFER, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //修改角色
    public void postRoleChange(String roomId, String userId, int role, Callback<GsonBaseInfo> callback) {
        // The int role is sent unchanged; this method does not check it against any set of role
        // values.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("role", role);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_ROLE_CHANGE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //全体静音
    public void postDeviceMute(String roomId, Callback<GsonBaseInfo> callback) {
        // Only the room id is sent; the request names no device or member.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_DEVICE_MUTE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //设置会议锁定状态
    public void postRoomLock(String roomId, boolean lockStatus, Callback<GsonBaseInfo> callback) {
        // lockStatus is sent as a boolean, so the same call both locks and unlocks the room.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("lockStatus", lockStatus);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_LOCK, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //踢人
    public void postKickMember(String roomId, String userId, Callback<GsonBaseInfo> callback) {
        // Sends the room and the user id to remove from it.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_KICK, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //开启/关闭麦克风
    public void postDeviceControlMic(HashMap<String, Object> params, Callback<GsonBaseInfo> callback) {
        // Like device sync, the body is the caller's map passed through untouched, here to the
        // device control path.
        final Callback<GsonBaseInfo> resultCallback = callback;
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_DEVICE_CONTROL, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //通过
    public void postDeviceApprove(String roomId, String ticket, Callback<GsonBaseInfo> callback) {
        // Same body shape as postDeviceReject, roomId and ticket; only the path chosen decides
        // approval versus rejection.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("ticket", ticket);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_DEVICE_APPROVE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //拒绝
    public void postDeviceReject(String roomId, String ticket, Callback<GsonBaseInfo> callback) {
        // Mirror of postDeviceApprove, posting the same two fields to the reject path.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("ticket", ticket);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_DEVICE_REJECT, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //共享屏幕
    public void postScreenShare(String roomId, String userId, boolean shareStatus, String screeId, Callback<GsonBaseInfo> callback) {
        // The screeId parameter is sent under the key "screenId". This is the only request in the
        // class that passes false rather than true as the helper's last argument.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("shareStatus", shareStatus);
        params.put("screenId", screeId);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_SCREEN_SHARE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, false);
    }

    //创建共享屏
    public void postScreenCreate(String roomId, String userId, Callback<ScreenCreate> callback) {
        // Sends room and user and answers with a ScreenCreate result instead of the plain base
        // info.
        final Callback<ScreenCreate> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_SCREEN_CREATE, params, new HttpClientHelper.Callback<ScreenCreate>() {
            @Override
            public void onSuccess(ScreenCreate shareIdResult) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(shareIdResult);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }

    //用户状态检查
    public void postUserCheck(String roomId, String userId, int platform, Callback<GsonBaseInfo> callback) {
        // platform is sent as an int next to the room and user ids, with no check on its value
        // here.
        final Callback<GsonBaseInfo> resultCallback = callback;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("platform", platform);
        taskDispatcher.getHttpClientHelper().post(CONFERENCE_USER_CHECK, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonConferenceInfo) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(gsonConferenceInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFail(errorCode);
                }
            }
        }, true);
    }
}
