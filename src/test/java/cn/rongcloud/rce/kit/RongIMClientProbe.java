/*
 * Reads the IM client's conversation list for tests: a callback copies the list into a local
 * result, and the main looper is then run so that the callback is delivered before the list is
 * returned.
 */
package cn.rongcloud.rce.kit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/** Reads the IM client's local store as the screens do. */
final class RongIMClientProbe {
    private RongIMClientProbe() {
    }

    static List<Conversation> conversations() {
        List<Conversation> result = new ArrayList<>();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                result.addAll(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // If the callback has not run by the time the looper is idle, the list comes back empty.
        // The same happens on an error.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
