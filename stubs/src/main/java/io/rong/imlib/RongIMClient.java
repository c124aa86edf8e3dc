/*
 * Messages arrive by polling the relay over HTTP once a second, where the real SDK keeps a
 * long-lived connection to its cloud service and gets messages pushed to it.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM SDK's client. It relays messages between users through the stand-in
 * server's IM relay (stubs/server ImRelay) and keeps a local message store in memory, one per
 * user, for this process.
 * <ul>
 * <li>Set up: {@link #setServerInfo(String, String)} with the navigation server URL (the relay's
 * base URL, e.g. http://127.0.0.1:8080; "http://" is added when it has no scheme) and the file
 * server URL (media uploads; the navigation URL when null), then {@link #init(Context, String)}.
 * {@code RongIM.init} calls init.</li>
 * <li>{@link #connect(String, ConnectCallback)} with the IM token the app server issued at login:
 * the first fetch of the relay's inbox checks it and names the user; while connected a thread
 * fetches the inbox every second until {@link #disconnect()} or {@link #logout()}.</li>
 * <li>Each received message is decoded by its registered type ({@link #registerMessageType}), kept
 * in the store when its tag says so (counted ones add to the unread count), then handed to the
 * {@link OnReceiveMessageListener} on the main thread.</li>
 * <li>Sending keeps the message in the store, uploads a media content's local file, posts it to
 * the relay and reports through the callbacks. Every callback runs on the main thread.</li>
 * </ul>
 * The "remote" history operations act on the local store: the relay keeps a message only until
 * its recipient fetches it.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final long POLL_MILLIS = 1000;
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static String naviServer;
    private static String fileServer;
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener connectionStatusListener;

    static {
        for (Class<? extends MessageContent> type : Arrays.asList(TextMessage.class, ImageMessage.class, GIFMessage.class,
                FileMessage.class, VoiceMessage.class, SightMessage.class, LocationMessage.class, RichContentMessage.class,
                PublicServiceRichContentMessage.class, PublicServiceMultiRichContentMessage.class,
                RecallNotificationMessage.class)) {
            registerMessageType(type);
        }
    }

    private final Map<String, Store> stores = new HashMap<>();
    private final List<Runnable> storeObservers = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-relay-sender");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private volatile String token;
    private volatile String userId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private Poller poller;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.naviServer = naviServer;
        RongIMClient.fileServer = fileServer;
    }

    /**
     * The app key is ignored here; in the real SDK it identifies the app to the cloud service.
     */
    public static void init(Context context, String appKey) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.startConnect(token, callback);
        return INSTANCE;
    }

    /** Makes a content type known by its tag, so that received messages of it are decoded. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Stops fetching; the user and the local store stay. */
    public synchronized void disconnect() {
        if (poller != null) {
            poller.running = false;
            poller.interrupt();
            poller = null;
        }
        token = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Disconnects and forgets the current user. */
    public void logout() {
        disconnect();
        userId = null;
    }

    /** Stand-in hook for the kit's screens: runs on the main thread after the local store changed. */
    public void addStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public void removeStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    /** Stand-in hook for the kit: runs the store observers on the main thread (the names they show changed). */
    public void refreshStoreObservers() {
        post(this::notifyStore);
    }

    // ---- sending

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // Here and in the three send methods below, pushContent and pushData are ignored, so no
        // push notification is ever made; in the real SDK they set the notification text and the
        // extra data that an offline receiver gets.
        send(message, callback);
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(message, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        send(message, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, final SendImageMessageCallback callback) {
        send(message, callback == null ? null : new IRongCallback.ISendMediaMessageCallback() {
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
            public void onError(Message message, ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }
        });
    }

    private void send(final Message message, final IRongCallback.ISendMessageCallback callback) {
        final String sendToken = token;
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        keep(message, false);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }
        });
        sender.execute(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = null;
                try {
                    if (sendToken == null) {
                        error = ErrorCode.NOT_CONNECTED;
                    } else if (message.getContent() == null || message.getConversationType() == null || message.getTargetId() == null) {
                        error = ErrorCode.PARAMETER_ERROR;
                    } else {
                        upload(message, sendToken, callback);
                        MessageContent content = message.getContent();
                        JSONObject body = new JSONObject()
                                .put("conversationType", message.getConversationType().getValue())
                                .put("targetId", message.getTargetId())
                                .put("objectName", message.getObjectName())
                                .put("content", new String(content.encode(), StandardCharsets.UTF_8))
                                .put("destruct", content.isDestruct())
                                .put("destructTime", content.getDestructTime());
                        JSONObject reply = http("POST", naviBase() + "/im/send", sendToken, "application/json",
                                body.toString().getBytes(StandardCharsets.UTF_8));
                        message.setUId(reply.optString("uid"));
                        message.setSentTime(reply.optLong("sentTime", message.getSentTime()));
                    }
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "send failed: " + e);
                    error = e instanceof StatusException && ((StatusException) e).status == 401
                            ? ErrorCode.RC_CONN_TOKEN_INCORRECT : ErrorCode.RC_NET_UNAVAILABLE;
                }
                message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
                final ErrorCode code = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStore();
                        if (callback == null) {
                            return;
                        }
                        if (code == null) {
                            callback.onSuccess(message);
                        } else {
                            callback.onError(message, code);
                        }
                    }
                });
            }
        });
    }

    /** Uploads a media content's local file to the file server and sets its media URL. */
    private void upload(final Message message, String sendToken, final IRongCallback.ISendMessageCallback callback) throws IOException, JSONException {
        if (!(message.getContent() instanceof MediaMessageContent)) {
            return;
        }
        MediaMessageContent media = (MediaMessageContent) message.getContent();
        Uri local = media.getLocalPath();
        if (media.getMediaUrl() != null || local == null) {
            return;
        }
        byte[] bytes;
        try (InputStream in = "content".equals(local.getScheme()) ? context.getContentResolver().openInputStream(local)
                : new FileInputStream(new File(local.getPath()))) {
            bytes = readAll(in);
        }
        String name = local.getLastPathSegment() == null ? "file" : local.getLastPathSegment();
        JSONObject reply = http("POST", fileBase() + "/im/files?name=" + URLEncoder.encode(name, "UTF-8"), sendToken,
                "application/octet-stream", bytes);
        media.setMediaUrl(Uri.parse(fileBase() + reply.getString("path")));
        // The upload's progress is reported only once, as 100, after the whole file is sent,
        // whereas the real SDK reports progress steps while the upload runs.
        if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
                }
            });
        }
    }

    // ---- connecting and receiving

    private synchronized void startConnect(String newToken, ConnectCallback callback) {
        disconnect();
        if (naviServer == null || context == null) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        token = newToken;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        poller = new Poller(newToken, callback);
        poller.start();
    }

    /** Fetches the inbox every second while connected; the first fetch completes the connect. */
    private class Poller extends Thread {
        final String pollToken;
        ConnectCallback callback;
        volatile boolean running = true;

        Poller(String pollToken, ConnectCallback callback) {
            super("im-relay-poller");
            setDaemon(true);
            this.pollToken = pollToken;
            this.callback = callback;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    JSONObject reply = http("GET", naviBase() + "/im/messages", pollToken, null, null);
                    if (!running) {
                        return;
                    }
                    if (callback != null) {
                        userId = reply.getString("userId");
                        final ConnectCallback connected = callback;
                        callback = null;
                        final String id = userId;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                connected.onSuccess(id);
                            }
                        });
                    }
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    deliver(reply.optJSONArray("messages"));
                } catch (IOException | JSONException e) {
                    if (!running) {
                        return;
                    }
                    boolean tokenRejected = e instanceof StatusException && ((StatusException) e).status == 401;
                    if (tokenRejected || callback != null) {
                        running = false;
                        final ConnectCallback failed = callback;
                        setStatus(tokenRejected ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                                : ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                        if (failed != null) {
                            if (tokenRejected) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        failed.onTokenIncorrect();
                                    }
                                });
                            } else {
                                error(failed, ErrorCode.RC_NET_UNAVAILABLE);
                            }
                        }
                        return;
                    }
                    setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void deliver(JSONArray envelopes) {
        if (envelopes == null) {
            return;
        }
        final List<Message> received = new ArrayList<>();
        for (int i = 0; i < envelopes.length(); i++) {
            Message message = decode(envelopes.optJSONObject(i));
            if (message != null) {
                received.add(message);
            }
        }
        final String receiver = userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (receiver == null || !receiver.equals(userId)) {
                    return;
                }
                for (int i = 0; i < received.size(); i++) {
                    Message message = received.get(i);
                    keep(message, true);
                    if (receiveListener != null) {
                        receiveListener.onReceived(message, received.size() - 1 - i);
                    }
                }
                notifyStore();
            }
        });
    }

    /** The message of a relay envelope, or null when its type is not registered. */
    private Message decode(JSONObject envelope) {
        Class<? extends MessageContent> type = envelope == null ? null : TYPES.get(envelope.optString("objectName"));
        if (type == null) {
            Log.w(TAG, "unknown message type dropped: " + envelope);
            return null;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance(envelope.optString("content").getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot decode " + type + ": " + e);
            return null;
        }
        content.setDestruct(envelope.optBoolean("destruct"));
        content.setDestructTime(envelope.optLong("destructTime"));
        Message message = Message.obtain(envelope.optString("targetId"),
                Conversation.ConversationType.setValue(envelope.optInt("conversationType")), content);
        message.setObjectName(envelope.optString("objectName"));
        message.setSenderUserId(envelope.optString("senderUserId"));
        message.setUId(envelope.optString("uid"));
        message.setSentTime(envelope.optLong("sentTime"));
        message.setReceivedTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        return message;
    }

    // ---- the local store

    /** One user's messages and conversations. */
    private static class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        int lastId;
        boolean pushReceive = true;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? 0 : type.getValue()) + "/" + targetId;
    }

    private synchronized Store store() {
        String id = userId;
        if (id == null) {
            return null;
        }
        Store store = stores.get(id);
        if (store == null) {
            store = new Store();
            stores.put(id, store);
        }
        return store;
    }

    private synchronized Conversation conversation(Store store, Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation conversation = store.conversations.get(key);
        if (conversation == null) {
            conversation = Conversation.obtain(type, targetId, null);
            store.conversations.put(key, conversation);
        }
        return conversation;
    }

    /** Keeps the message when its tag says so and makes it its conversation's latest. */
    private synchronized void keep(Message message, boolean received) {
        Store store = store();
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (store == null || tag == null || (tag.flag() & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) == 0) {
            return;
        }
        // Message ids come from a counter per user that lives only as long as this process, so
        // they start again at 1 after a restart, unlike the ids of the real SDK's local database.
        message.setMessageId(++store.lastId);
        store.messages.add(message);
        Conversation conversation = conversation(store, message.getConversationType(), message.getTargetId());
        conversation.setLatestMessage(message);
        if (received && (tag.flag() & MessageTag.ISCOUNTED) != 0) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    private synchronized List<Message> messagesOf(Store store, Conversation.ConversationType type, String targetId) {
        List<Message> found = new ArrayList<>();
        for (Message message : store.messages) {
            if (message.getConversationType() == type && message.getTargetId() != null && message.getTargetId().equals(targetId)) {
                found.add(message);
            }
        }
        return found;
    }

    /** Removes the messages and makes the newest one left the conversation's latest. */
    private synchronized void remove(Store store, Conversation.ConversationType type, String targetId, List<Message> gone) {
        store.messages.removeAll(gone);
        Conversation conversation = store.conversations.get(key(type, targetId));
        if (conversation != null) {
            List<Message> left = messagesOf(store, type, targetId);
            conversation.setLatestMessage(left.isEmpty() ? null : left.get(left.size() - 1));
        }
    }

    private void notifyStore() {
        for (Runnable observer : storeObservers) {
            observer.run();
        }
    }

    private void changed(final ResultCallback<Boolean> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyStore();
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    private void changed(final OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyStore();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The conversations of the given types (all when none), top ones first, then newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (Conversation conversation : store.conversations.values()) {
                if (types.length == 0 || Arrays.asList(types).contains(conversation.getConversationType())) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        success(callback, list);
    }

    /** Up to count messages older than oldestMessageId (the newest when it is -1), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        List<Message> all = messagesOf(store, type, targetId);
        List<Message> page = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) {
                page.add(all.get(i));
            }
        }
        success(callback, page);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        remove(store, type, targetId, messagesOf(store, type, targetId));
        clearUnread(store, type, targetId);
        changed(callback);
    }

    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] messages, OperationCallback callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        List<Message> gone = new ArrayList<>();
        for (Message message : messagesOf(store, type, targetId)) {
            for (Message delete : messages) {
                if (delete != null && delete.getMessageId() == message.getMessageId()) {
                    gone.add(message);
                }
            }
        }
        remove(store, type, targetId, gone);
        changed(callback);
    }

    /** Removes the conversation's messages sent at or before recordTime. */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, OperationCallback callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        List<Message> gone = new ArrayList<>();
        for (Message message : messagesOf(store, type, targetId)) {
            if (message.getSentTime() <= recordTime) {
                gone.add(message);
            }
        }
        remove(store, type, targetId, gone);
        changed(callback);
    }

    /** Removes the conversations of the given types with their messages. */
    public void clearConversations(ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        synchronized (this) {
            for (Iterator<Conversation> it = store.conversations.values().iterator(); it.hasNext(); ) {
                Conversation conversation = it.next();
                if (Arrays.asList(types).contains(conversation.getConversationType())) {
                    store.messages.removeAll(messagesOf(store, conversation.getConversationType(), conversation.getTargetId()));
                    it.remove();
                }
            }
        }
        changed(callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        conversation(store, type, targetId).setTop(isTop);
        changed(callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final Conversation.ConversationNotificationStatus notificationStatus,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        conversation(store, type, targetId).setNotificationStatus(notificationStatus);
        post(new Runnable() {
            @Override
            public void run() {
                notifyStore();
                if (callback != null) {
                    callback.onSuccess(notificationStatus);
                }
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        if (clearUnread(store, type, targetId)) {
            changed(callback);
        } else {
            success(callback, true);
        }
    }

    /** Zeroes the conversation's unread count; false when it was zero already. */
    private synchronized boolean clearUnread(Store store, Conversation.ConversationType type, String targetId) {
        Conversation conversation = store.conversations.get(key(type, targetId));
        if (conversation == null || conversation.getUnreadMessageCount() == 0) {
            return false;
        }
        conversation.setUnreadMessageCount(0);
        return true;
    }

    /** The unread count of the conversations of the given types (all when none). */
    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        Store store = store();
        int count = 0;
        if (store != null) {
            synchronized (this) {
                for (Conversation conversation : store.conversations.values()) {
                    if (types.length == 0 || Arrays.asList(types).contains(conversation.getConversationType())) {
                        count += conversation.getUnreadMessageCount();
                    }
                }
            }
        }
        success(callback, count);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        getUnreadCount(callback);
    }

    /** Whether this user receives push notifications (kept per user; on until set off). */
    public void getPushReceiveStatus(ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        success(callback, store.pushReceive);
    }

    public void setPushReceiveStatus(boolean receive, OperationCallback callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        store.pushReceive = receive;
        changed(callback);
    }

    // ---- plumbing

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(newStatus);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private void error(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }

    private void error(final OperationCallback callback, final ErrorCode code) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }

    private static String naviBase() {
        String base = naviServer.trim();
        base = base.contains("://") ? base : "http://" + base;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String fileBase() {
        if (fileServer == null || fileServer.trim().isEmpty()) {
            return naviBase();
        }
        String base = fileServer.trim();
        base = base.contains("://") ? base : "http://" + base;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** A relay reply other than 200. */
    private static class StatusException extends IOException {
        final int status;

        StatusException(int status, String url) {
            super("HTTP " + status + " from " + url);
            this.status = status;
        }
    }

    private static JSONObject http(String method, String url, String token, String contentType, byte[] body)
            throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("X-IM-Token", token);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            if (connection.getResponseCode() != 200) {
                throw new StatusException(connection.getResponseCode(), url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- callback and listener types

    public enum ErrorCode {
        /**
         * Only these six codes exist here, far fewer than in the real SDK's ErrorCode, so code
         * that relies on any other code will not compile against this stub.
         */
        UNKNOWN(-1, "unknown error"),
        NOT_CONNECTED(30001, "not connected"),
        RC_NET_UNAVAILABLE(30002, "the relay cannot be reached"),
        RC_CONN_TOKEN_INCORRECT(31004, "the token was refused"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_PUSHSETTING_CONFIG_NOT_OPEN(34009, "push setting is not open");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess(userId), onError, or onTokenIncorrect when the relay refuses the token. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** A received message; left is how many of the same fetch follow it. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            /**
             * The real SDK has more states than these, such as being kicked offline by another
             * client, so a second login with the same token is never reported here.
             */
            CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE, TOKEN_INCORRECT
        }
    }
}
