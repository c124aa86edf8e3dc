/*
 * Reads and writes the user's per-conversation settings on the app server; nothing is cached here.
 * Every call builds "/conversations/{type value}/{target id}", a GET of it returns the settings,
 * and the two setters PUT a boolean to its "/top" or "/mute" sub-path, answering true through
 * BooleanResultCallback, so onTrueOnUiThread runs once the server accepts.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's settings of a conversation kept on the app server: pinned to the top, muted.
 */
public class ConversationTask extends ITask {
    private static final String CONVERSATIONS = "/conversations/";

    private static class SingleTonHolder {
        private static final ConversationTask sIns = new ConversationTask();
    }

    public static ConversationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private ConversationTask() {
    }

    /**
     * The type goes in as its integer getValue(): a type whose value is 3 and target "g7" give
     * "/conversations/3/g7".
     */
    private static String path(Conversation.ConversationType type, String targetId) {
        return CONVERSATIONS + type.getValue() + "/" + targetId;
    }

    /**
     * The callback must be non-null here, both outcomes are passed to it unchanged.
     */
    public void getConversationInfo(Conversation.ConversationType type, String targetId, final Callback<ConversationInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(path(type, targetId), new HttpClientHelper.Callback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void setConversationTop(Conversation.ConversationType type, String targetId, boolean top, BooleanResultCallback callback) {
        // For the example above and top true this sends a PUT to "/conversations/3/g7/top" with
        // body value true.
        put(path(type, targetId) + "/top", top, callback);
    }

    public void setConversationMuteStatus(Conversation.ConversationType type, String targetId, boolean mute, BooleanResultCallback callback) {
        put(path(type, targetId) + "/mute", mute, callback);
    }

    /**
     * The callback may be null: the request is sent either way and its outcome is then ignored.
     */
    private void put(String url, boolean value, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The same one-field body serves both settings; only the path tells top from mute.
        params.put("value", value);
        taskDispatcher.getHttpClientHelper().put(url, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                if (callback != null) {
                    // The answer's body is not looked at: any success is reported as true,
                    // whatever value was sent, so false (unpin, unmute) also ends in
                    // onTrueOnUiThread.
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }
}
