package io.rong.imkit;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.activity.ConversationActivity;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM kit's entry point, over {@link RongIMClient}.
 * <ul>
 * <li>Set up: {@code RongIMClient.setServerInfo(naviUrl, fileUrl)} (the relay's base URL), then
 * {@link #init(Context, String)}, then {@link #connect(String, RongIMClient.ConnectCallback)} with
 * the IM token from login.</li>
 * <li>The kit's sends first pass the message through the {@link OnSendMessageListener}
 * (onSend may change it, or drop it by returning null) and report the result to its onSent.</li>
 * <li>Message types ({@link #registerMessageType}) and their item providers
 * ({@link #registerMessageTemplate}) are registered here; the conversation screen that
 * {@link #startConversation} opens draws each message through its provider; the multi-select
 * actions it offers are those added with {@link #addMoreClickAction}.</li>
 * <li>The conversation list, a conversation's title and its senders show the names the
 * {@link UserInfoProvider} and {@link GroupInfoProvider} give (else the id); a provider that answers
 * later returns null and hands the answer to {@link #refreshUserInfoCache}/{@link #refreshGroupInfoCache},
 * which redraws the screens; till then it is not asked again. The names are kept until the next
 * {@link #connect}.</li>
 * </ul>
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private final Map<IUnReadMessageObserver, Runnable> unreadObservers = new LinkedHashMap<>();
    private final List<IClickActions> moreClickActions = new ArrayList<>();
    private OnSendMessageListener sendMessageListener;
    private boolean messageAttachedUserInfo;
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static boolean cacheUserInfo;
    private static boolean cacheGroupInfo;
    private final Map<String, UserInfo> userInfos = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** The targets whose provider has been asked and whose answer is still to come. */
    private final Set<String> asked = ConcurrentHashMap.newKeySet();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongContext.init(context);
    }

    /** Connects; the names kept so far are forgotten (they were another connection's). */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        INSTANCE.userInfos.clear();
        INSTANCE.groups.clear();
        INSTANCE.asked.clear();
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Registers the provider that draws the content type named by its {@code @ProviderTag}. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.registerMessageTemplate(provider);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    /** Keeps the user's info (a provider's later answer) and redraws the kit's screens with it. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
        RongIMClient.getInstance().refreshStoreObservers();
    }

    /** Keeps the group's info (a provider's later answer) and redraws the kit's screens with it. */
    public void refreshGroupInfoCache(Group group) {
        groups.put(group.getId(), group);
        RongIMClient.getInstance().refreshStoreObservers();
    }

    /** The name of a conversation's target (the group's for a group, else the user's), else its id. */
    public String getDisplayName(Conversation.ConversationType type, String targetId) {
        String name = null;
        if (type == Conversation.ConversationType.GROUP) {
            Group group = groups.get(targetId);
            if (group == null && groupInfoProvider != null && asked.add(type + ":" + targetId)) {
                group = groupInfoProvider.getGroupInfo(targetId);
                if (group != null) {
                    asked.remove(type + ":" + targetId);
                    if (cacheGroupInfo) {
                        groups.put(targetId, group);
                    }
                }
            }
            name = group == null ? null : group.getName();
        } else {
            UserInfo user = userInfos.get(targetId);
            if (user == null && userInfoProvider != null && asked.add(targetId)) {
                user = userInfoProvider.getUserInfo(targetId);
                if (user != null) {
                    asked.remove(targetId);
                    if (cacheUserInfo) {
                        userInfos.put(targetId, user);
                    }
                }
            }
            name = user == null ? null : user.getName();
        }
        return name == null || name.isEmpty() ? targetId : name;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** When on, the kit's sends carry the current user's id as the content's user info. */
    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /** Opens the conversation screen of the conversation. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra(ConversationActivity.CONVERSATION_TYPE, type.getValue())
                .putExtra(ConversationActivity.TARGET_ID, targetId)
                .putExtra(ConversationActivity.TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Adds an action the conversation screen offers for its checked messages. */
    public void addMoreClickAction(IClickActions action) {
        moreClickActions.add(action);
    }

    public List<IClickActions> getMoreClickActions() {
        return new ArrayList<>(moreClickActions);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message sending = beforeSend(message);
        if (sending != null) {
            RongIMClient.getInstance().sendMessage(sending, pushContent, pushData, afterSend(callback));
        }
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message sending = beforeSend(message);
        if (sending != null) {
            RongIMClient.getInstance().sendLocationMessage(sending, pushContent, pushData, afterSend(callback));
        }
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        Message sending = beforeSend(message);
        if (sending != null) {
            RongIMClient.getInstance().sendMediaMessage(sending, pushContent, pushData, afterSend(callback));
        }
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        sendMediaMessage(message, pushContent, pushData, callback == null ? null : new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
                callback.onProgress(message, progress);
            }

            @Override
            public void onAttached(Message message) {
                callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }
        });
    }

    private Message beforeSend(Message message) {
        if (messageAttachedUserInfo && message.getContent() != null && message.getContent().getUserInfo() == null
                && getCurrentUserId() != null) {
            message.getContent().setUserInfo(new UserInfo(getCurrentUserId(), null, null));
        }
        return sendMessageListener == null ? message : sendMessageListener.onSend(message);
    }

    private IRongCallback.ISendMediaMessageCallback afterSend(final IRongCallback.ISendMessageCallback callback) {
        return new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, progress);
                }
            }

            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (sendMessageListener != null) {
                    sendMessageListener.onSent(message, null);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (sendMessageListener != null) {
                    sendMessageListener.onSent(message, SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        };
    }

    // Pass-throughs for the conversation list and settings.

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    /**
     * Tells the observer the unread count of the conversations of the given types (all when none)
     * now and whenever it changes.
     */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer, final Conversation.ConversationType... types) {
        Runnable refresh = new Runnable() {
            private Integer last;

            @Override
            public void run() {
                RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer count) {
                        if (unreadObservers.containsKey(observer) && !count.equals(last)) {
                            last = count;
                            observer.onCountChanged(count);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                }, types);
            }
        };
        removeUnReadMessageCountChangedObserver(observer);
        unreadObservers.put(observer, refresh);
        RongIMClient.getInstance().addStoreObserver(refresh);
        refresh.run();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        Runnable refresh = unreadObservers.remove(observer);
        if (refresh != null) {
            RongIMClient.getInstance().removeStoreObserver(refresh);
        }
    }

    /** Gives the kit a user's info: now, or null and later through {@link #refreshUserInfoCache}. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Gives the kit a group's info: now, or null and later through {@link #refreshGroupInfoCache}. */
    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Why the kit's send failed, as told to {@link OnSendMessageListener#onSent}. */
    public enum SentMessageErrorCode {
        UNKNOWN
    }

    public interface OnSendMessageListener {
        /** The message to send (possibly changed), or null to send nothing. */
        Message onSend(Message message);

        /** After the send; the error code is null when it succeeded. */
        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }
}
