/*
 * Keeps a per-conversation self-destruct time for encrypted conversations in SharedPreferences and
 * marks outgoing encrypted messages of certain content types to self-destruct. Changing the time
 * sends a SelfDestructTimeMessage to the peer, and incoming ones update the stored value. Each
 * value is stored with the sent time of the message that set it, and an update is applied only
 * when its sent time is newer, so the latest setting wins whatever the arrival order. onInit must
 * run before the routers or setSelfDestructTime, because they read the context it stores.
 */
package cn.rongcloud.rce.kit.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.message.SecretChatCanceledMessage;
import cn.rongcloud.rce.lib.message.SecretChatPromptMessage;
import cn.rongcloud.rce.lib.message.SelfDestructTimeMessage;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.common.RLog;
import io.rong.contactcard.message.ContactMessage;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class SecretChatTask extends ITask {
    private static final String TAG = SecretChatTask.class.getSimpleName();
    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static final SecretChatTask sInstance = new SecretChatTask();

    /**
     * Preference file name. Example: for target "u1" the time sits under key "u1" and its sent
     * time under "u1_last_modified_time".
     */
    private static final String SELF_DESTRUCT_TIME = "self_destruct_time";
    private static final String LAST_MODIFIED_TIME = "_last_modified_time";

    private SecretChatTask() {
    }

    public static SecretChatTask getInstance() {
        return sInstance;
    }

    /**
     * Set in onInit and null before it. Both routers and setSelfDestructTime read preferences
     * through it.
     */
    private Context mContext;

    @Override
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);

        this.mContext = context;

        // register the secret chat message types
        RongIM.registerMessageType(SelfDestructTimeMessage.class);
        RongIM.registerMessageType(SecretChatPromptMessage.class);
        RongIM.registerMessageType(SecretChatCanceledMessage.class);

        // receive the self destruct time message
        IMTask.getInstance().addReceiveMessageRouter("SecretChatTask", new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                MessageContent msgContent = message.getContent();
                if (msgContent instanceof SelfDestructTimeMessage) {
                    SelfDestructTimeMessage selfDestructTimeMessage = (SelfDestructTimeMessage) msgContent;
                    long selfDestructTime = selfDestructTimeMessage.getSelfDestructTime();
                    long sentTime = message.getSentTime();
                    // Example: with a stored sent time of 1000, a message sent at 900 is ignored
                    // and one sent at 1200 replaces the setting.
                    if (sentTime > getLastModifiedTime(mContext, message.getTargetId())) {
                        saveSelfDestructTime(mContext, message.getTargetId(), selfDestructTime, sentTime);
                        EventBus.getDefault().post(new Event.UpdateSelfDestructTimeEvent());
                    }
                }
                return false;
            }
        });

        // process the msg, add the selfDestructInterval of the msg
        // set the selfDestructTime of the message
        IMTask.getInstance().addSendMessageRouter(new IMTask.SendMessageRouter() {
            @Override
            public Message onSend(Message message) {
                RLog.d(TAG, "onSend in SecretChatTask with msg -> " + message.toString());
                // Only ENCRYPTED conversations are stamped; any other message is returned
                // untouched.
                if (message.getConversationType() == Conversation.ConversationType.ENCRYPTED) {

                    long selfDestructTime = getSelfDestructTime(mContext, message.getTargetId());
                    // A stored value of 0, which is also the default when no value exists, leaves
                    // the message unmarked.
                    if (selfDestructTime > 0) {
                        MessageContent msgContent = message.getContent();
                        // check if the message content is destruct message
                        if (!isDestructMessage(msgContent)) {
                            return message;
                        }
                        // mark the message content as self destructing
                        message.getContent().setDestruct(true);

                        // set the self destruct time to the message content
                        if (msgContent instanceof VoiceMessage) {
                            // Timed media gets its duration added. For example, a setting of 10
                            // and a voice clip of duration 5 give a destruct time of 15.
                            selfDestructTime += ((VoiceMessage) msgContent).getDuration();
                        } else if (msgContent instanceof SightMessage) {
                            selfDestructTime += ((SightMessage) msgContent).getDuration();
                        }
                        message.getContent().setDestructTime(selfDestructTime);
                    }
                }
                // The same message object is returned, with its content changed in place when it
                // was marked.
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                return false;
            }
        });
    }

    /**
     * Lists the six content types that can self-destruct. Anything else, such as a file or GIF
     * message, is sent unchanged.
     */
    private boolean isDestructMessage(MessageContent msgContent) {
        return msgContent instanceof TextMessage
                || msgContent instanceof ImageMessage
                || msgContent instanceof VoiceMessage
                || msgContent instanceof ContactMessage
                || msgContent instanceof LocationMessage
                || msgContent instanceof SightMessage;
    }


    /**
     * Does nothing when the new value equals the stored one. Otherwise it sends the setting to the
     * conversation and stores it only after a successful send whose sent time is newer. A failed
     * send leaves the stored value unchanged.
     */
    public void setSelfDestructTime(final String targetId, final long selfDestructTime) {
        long lastSelfDestructTime = getSelfDestructTime(mContext, targetId);
        if (lastSelfDestructTime == selfDestructTime) return;
        final SelfDestructTimeMessage selfDestructTimeMessage = SelfDestructTimeMessage.obtain(selfDestructTime, CacheTask.getInstance().getUserId());
        Message message = Message.obtain(targetId, Conversation.ConversationType.ENCRYPTED, selfDestructTimeMessage);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                long sentTime = message.getSentTime();
                if (sentTime > getLastModifiedTime(mContext, message.getTargetId())) {
                    saveSelfDestructTime(mContext, targetId, selfDestructTime, message.getSentTime());
                    EventBus.getDefault().post(new Event.UpdateSelfDestructTimeEvent());
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {

            }
        });
    }

    /**
     * Returns 0 when no time was ever stored for the target.
     */
    public static long getSelfDestructTime(Context context, String targetId) {
        SharedPreferences preferences = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
        return preferences.getLong(targetId, 0);
    }

    private static long getLastModifiedTime(Context context, String targetId) {
        SharedPreferences preferences = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
        return preferences.getLong(targetId + LAST_MODIFIED_TIME, 0);
    }

    /**
     * Removes the time and its sent-time key together with a synchronous commit.
     */
    public static void clearSelfDestructTime(Context context, String targetId) {
        SharedPreferences preferences = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
        preferences.edit()
                .remove(targetId)
                .remove(targetId + LAST_MODIFIED_TIME)
                .commit();
    }

    /**
     * Writes the time and its sent time in one synchronous commit, so the two keys are updated
     * together.
     */
    public static void saveSelfDestructTime(Context context, String targetId, long selfDestructTime, long lastModifiedTime) {
        SharedPreferences preferences = context.getSharedPreferences(SELF_DESTRUCT_TIME, Context.MODE_PRIVATE);
        preferences.edit().putLong(targetId, selfDestructTime)
                .putLong(targetId + LAST_MODIFIED_TIME, lastModifiedTime)
                .commit();
    }

    @Override
    protected void onLogout() {
        super.onLogout();

        RongIMClient.getInstance().clearConversations(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.ENCRYPTED);
    }
}
