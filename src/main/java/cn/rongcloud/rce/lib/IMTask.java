/*
 * Sets up the IM kit once in onInit: it registers the custom message types and installs four hooks
 * that stay for the life of the process. The receive and send hooks fan each message out to
 * routers other code adds; the user and group providers answer the kit with null at once and later
 * push names and portraits from UserTask and GroupTask into the kit's cache. connect needs onInit
 * done (it uses the context) and a loaded feature config; it points the client at the config's
 * navigation servers, initialises the kit with the app key, connects with the token and reports
 * the outcome to TaskManager.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.UrlHelper;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.RCEDeviceMonitorMessage;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.message.UserTypeChangedMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM connection: set up from the feature config's IM section (app key, navigation server),
 * connected with the IM token of the login, every task told whether it connected. Received and
 * sent messages pass through the routers the tasks add. The kit shows the users' and groups' names
 * of UserTask and GroupTask.
 */
public class IMTask extends ITask {

    /**
     * Sees each received message; true when it should count as handled (no notification).
     */
    public interface ReceiveMessageRouter {
        /**
         * left is passed through from the IM client untouched.
         */
        boolean onReceived(Message message, int left);
    }

    /**
     * Sees each message the kit sends: onSend may change it or drop it (null); onSent follows.
     */
    public interface SendMessageRouter {
        Message onSend(Message message);

        /**
         * The results of all routers are OR'ed, so one true marks the message handled.
         */
        boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode);
    }

    /**
     * Insertion order is kept, so routers run in the order their keys were first added; putting a
     * router under a known key keeps that key's place.
     */
    private final Map<String, ReceiveMessageRouter> receiveRouters = new LinkedHashMap<>();
    /**
     * Duplicates are allowed: a router added twice runs twice per message.
     */
    private final List<SendMessageRouter> sendRouters = new ArrayList<>();

    private static class SingleTonHolder {
        private static final IMTask sIns = new IMTask();
    }

    public static IMTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private IMTask() {
    }

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Custom types are registered with the kit so that messages of them can be decoded when
        // received.
        RongIM.registerMessageType(RCEMultiClientMessage.class);
        RongIM.registerMessageType(RCEDeviceMonitorMessage.class);
        RongIM.registerMessageType(PresenceNotificationMessage.class);
        RongIM.registerMessageType(UserTypeChangedMessage.class);
        RongIM.registerMessageType(GroupNoticeMessage.class);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // The non-short-circuit |= calls every router even after one returns true: false,
                // true, false gives true with all three called.
                boolean handled = false;
                for (ReceiveMessageRouter router : receiveRouters()) {
                    handled |= router.onReceived(message, left);
                }
                return handled;
            }
        });
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                // The staff record arrives later, on the UI thread, and is copied into the kit's
                // cache there.
                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo result) {
                        // As the contact card: a non-empty alias takes precedence over the name.
                        String name = TextUtils.isEmpty(result.getAlias()) ? result.getName() : result.getAlias();
                        // An empty portrait URL becomes a null Uri instead of parsing an empty
                        // string.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name,
                                TextUtils.isEmpty(result.getPortraitUrl()) ? null : Uri.parse(result.getPortraitUrl())));
                    }
                });
                // Null tells the kit the user is not known yet; the true passed with the provider
                // lets the kit cache what refreshUserInfoCache later gives it.
                return null;
            }
        }, true);
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                // A cached group is answered at once; otherwise it is fetched, and on a failed
                // fetch the list is empty so nothing is refreshed.
                GroupTask.getInstance().getGroupBaseInfosFromDb(Collections.singletonList(groupId), new SimpleResultCallback<List<GroupInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<GroupInfo> result) {
                        for (GroupInfo group : result) {
                            RongIM.getInstance().refreshGroupInfoCache(new Group(group.getId(), group.getName(),
                                    TextUtils.isEmpty(group.getPortraitUrl()) ? null : Uri.parse(group.getPortraitUrl())));
                        }
                    }
                });
                return null;
            }
        }, true);
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Each router gets the previous one's output: if A returns the message and B
                // returns null, C is not called and null goes back to the kit.
                for (SendMessageRouter router : sendRouters()) {
                    // Checked before each router, so a null from any router, or on entry, stops
                    // the chain.
                    if (message == null) {
                        break;
                    }
                    message = router.onSend(message);
                }
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                boolean handled = false;
                // Every router is told, whether or not its own onSend changed the message.
                for (SendMessageRouter router : sendRouters()) {
                    handled |= router.onSent(message, sentMessageErrorCode);
                }
                return handled;
            }
        });
    }

    /**
     * A copy taken under the lock: dispatch loops over it without holding the lock, and a router
     * added meanwhile takes effect from the next message.
     */
    private synchronized List<ReceiveMessageRouter> receiveRouters() {
        return new ArrayList<>(receiveRouters.values());
    }

    private synchronized List<SendMessageRouter> sendRouters() {
        return new ArrayList<>(sendRouters);
    }

    /**
     * Adds the router under its key; a router added before under the same key is replaced.
     */
    public synchronized void addReceiveMessageRouter(String key, ReceiveMessageRouter router) {
        // A replaced router keeps the old one's place in the order.
        receiveRouters.put(key, router);
    }

    public synchronized void addSendMessageRouter(SendMessageRouter router) {
        // No check for the router being there already.
        sendRouters.add(router);
    }

    /**
     * Connects to the IM server of the current feature config with the token the login issued.
     */
    void connect(String token) {
        RongIMInfo imInfo = FeatureConfigManager.getInstance().getRongIMInfo();
        // Set before init so the kit starts against the navigation servers of the current config.
        RongIMClient.setServerInfo(UrlHelper.getConfigUrl(imInfo.getNaviUrls()), null);
        // Runs on every connect, also when the token turns out to be empty.
        RongIM.init(context, imInfo.getAppKey());
        // An empty or null token is reported as a refused token without contacting the server.
        if (TextUtils.isEmpty(token)) {
            TaskManager.getInstance().onConnectFail(RongIMClient.ErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                RceLog.i(TAG, "connected as " + userId);
                // Only the outcome is handed to TaskManager; this class keeps no connection state.
                TaskManager.getInstance().onConnectSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RceLog.e(TAG, "connect failed: " + errorCode);
                TaskManager.getInstance().onConnectFail(errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                RceLog.e(TAG, "connect failed: the token was refused");
                // Uses the same code as the empty-token case, so a listener cannot tell the two
                // apart.
                TaskManager.getInstance().onConnectFail(RongIMClient.ErrorCode.RC_CONN_TOKEN_INCORRECT);
            }
        });
    }

    /**
     * Leaves the IM server and forgets its user.
     */
    @Override
    public void onLogout() {
        // Routers and providers stay installed, so a later connect reuses them without another
        // onInit.
        RongIM.getInstance().logout();
    }

    /**
     * The IM kit's calls, as the screens make them.
     */
    public static class IMKitApi {

        /**
         * Each method forwards to RongIM.getInstance() with its arguments unchanged.
         */
        public static String getCurrentUserId() {
            return RongIM.getInstance().getCurrentUserId();
        }

        public static void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
            RongIM.getInstance().getConversationList(callback);
        }

        public static void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
            RongIM.getInstance().sendMessage(message, pushContent, pushData, callback);
        }

        /**
         * Chosen over the other overload by the callback's type: a media message with
         * ISendMessageCallback goes through plain sendMessage.
         */
        public static void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
            RongIM.getInstance().sendMediaMessage(message, pushContent, pushData, callback);
        }

        public static void sendImageMessage(Message message, String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
            RongIM.getInstance().sendImageMessage(message, pushContent, pushData, callback);
        }

        public static void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
            RongIM.getInstance().sendLocationMessage(message, pushContent, pushData, callback);
        }

        public static void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
            RongIM.getInstance().clearMessages(type, targetId, callback);
        }

        public static void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                                RongIMClient.ResultCallback<Boolean> callback) {
            RongIM.getInstance().setConversationToTop(type, targetId, isTop, callback);
        }

        public static void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                             Conversation.ConversationNotificationStatus status,
                                                             RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
            RongIM.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
        }
    }

    /**
     * The IM client's calls.
     */
    public static class IMLibApi {

        /**
         * Asks the IM client directly, not the kit.
         */
        public static String getCurrentUserId() {
            return RongIMClient.getInstance().getCurrentUserId();
        }
    }
}
