/*
 * Drives a private conversation's settings screen against the server and the IM client. The first
 * test pins the conversation on top, mutes it and clears its history, then opens the settings
 * again to see both switches still on. The second opens the conversation's file list and picture
 * grid. The helpers read state from three places: the server's stored conversation_settings row,
 * the IM client's conversation list through RongIMClientProbe, and local history through
 * getHistoryMessages. settings() opens the conversation, taps its Settings action and waits for
 * the stored row before it returns.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatDetailActivity;
import cn.rongcloud.rce.kit.ui.file.FileListActivity;
import cn.rongcloud.rce.kit.ui.file.RceFilePreviewActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.kit.ui.widget.ListItemSwitchButton;

import com.google.gson.JsonObject;

import io.rong.imkit.RongIM;
import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation's settings, opened from its screen's title line: on top (it leads the main screen's conversation list), muted, its history cleared;
 * its files and pictures.
 */
public class ChatDetailTest extends KitTestBase {

    /**
     * Returns the server's settings row for the target; settings() polls it until it is non-null.
     * Locking server.store keeps the read apart from concurrent writes by the server.
     */
    private JsonObject setting(String targetId) {
        synchronized (server.store) {
            return server.store.find("conversation_settings", "target_id", targetId);
        }
    }

    /**
     * Linear scan of the IM client's conversations that returns null when none has the target. The
     * mute wait calls it only after the top step has shown u2 in the list.
     */
    private static Conversation conversation(String targetId) {
        for (Conversation conversation : RongIMClientProbe.conversations()) {
            if (conversation.getTargetId().equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Asks for up to 100 private messages with the target. The answer comes through the callback,
     * so the method settles 100 ms and returns whatever has landed by then. An error or a slow
     * answer gives an empty list, not a failure.
     */
    private static List<Message> history(String targetId) {
        List<Message> messages = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> result) {
                        messages.addAll(result);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        AppDriver.settle(100);
        return messages;
    }

    /** The conversation's settings, opened by its screen's settings action. */
    private Activity settings(String targetId) {
        // Opens the conversation with a null title. The next screen started is the conversation,
        // whose Settings action leads to the settings screen.
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, targetId, null);
        tap(next(ConversationActivity.class), "Settings");
        Activity detail = next(ChatDetailActivity.class);
        // The switches take the stored settings before they answer taps.
        AppDriver.waitUntil("the stored settings", () -> setting(targetId) != null);
        AppDriver.settle(300);
        return detail;
    }

    @Test
    public void onTopMutedAndCleared() throws Exception {
        // Bob's message creates the u2 conversation, then alice writes to u3, which makes u3 first
        // in the list. The top switch has to overturn that order.
        sendAs("bob", "b2", 1, "u1", "RC:TxtMsg", "{\"content\":\"hi alice\"}");
        ForwardTest.writeTo("u3");
        assertEquals("u3", RongIMClientProbe.conversations().get(0).getTargetId());

        Activity detail = settings("u2");
        assertEquals("聊天信息", AppDriver.texts(detail).get(0));
        // Turning on the top switch must move u2 ahead of the newer u3 in the IM client's list and
        // set top in the server's row.
        AppDriver.tap(detail.findViewById(R.id.setChatTop));
        AppDriver.waitUntil("bob's chat on top", () -> "u2".equals(RongIMClientProbe.conversations().get(0).getTargetId()));
        assertTrue(setting("u2").get("top").getAsBoolean());
        Activity main = AppDriver.start(intent(MainActivity.class));
        AppDriver.tap(main.findViewById(R.id.rce_main_chat_tab));
        ViewGroup tabs = main.findViewById(R.id.rce_main_container);
        // The chat list is read as the container's last child after the chat tab is tapped.
        ListView chats = (ListView) tabs.getChildAt(tabs.getChildCount() - 1);
        // Both rows must be present and only the first may carry the "[top] " prefix, so the
        // pinned chat leads and the other stays unpinned.
        AppDriver.waitUntil("bob's chat leading the main screen's list", () -> chats.getCount() == 2
                && String.valueOf(chats.getItemAtPosition(0)).startsWith("[top] ") && !String.valueOf(chats.getItemAtPosition(1)).startsWith("[top] "));
        // The settings screen is still alive under the main screen, so its mute switch is tapped
        // directly. The wait checks the IM client's notification status and the assert checks the
        // server's row.
        AppDriver.tap(detail.findViewById(R.id.setChatNotifyState));
        AppDriver.waitUntil("muted", () -> conversation("u2").getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        assertTrue(setting("u2").get("mute").getAsBoolean());

        // The second tap finds its text in the dialog that the first tap opens, because tap also
        // searches shown dialogs. The toast marks the end of the clear.
        tap(detail, "清空聊天记录");
        tap(detail, "清空");
        AppDriver.waitUntil("the history cleared", () -> "已清空聊天记录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(history("u2").isEmpty());

        // A fresh settings screen must show both switches checked, read back from the stored
        // settings rather than from the first screen.
        Activity again = settings("u2");
        AppDriver.waitUntil("the switches", () -> ((ListItemSwitchButton) again.findViewById(R.id.setChatTop)).isChecked()
                && ((ListItemSwitchButton) again.findViewById(R.id.setChatNotifyState)).isChecked());
    }

    @Test
    public void theFilesAndPicturesOfAConversation() throws Exception {
        // A file message and an image message from bob, with URLs on the test server. The wait for
        // two history messages makes sure both arrived before the settings open.
        sendAs("bob", "b2", 1, "u1", "RC:FileMsg", "{\"name\":\"notes.pdf\",\"size\":4,\"type\":\"pdf\",\"fileUrl\":\"" + base + "/help/article\"}");
        sendAs("bob", "b2", 1, "u1", "RC:ImgMsg", "{\"imageUri\":\"" + base + "/help/logo\",\"content\":\"\"}");
        AppDriver.waitUntil("bob's messages", () -> history("u2").size() == 2);
        Activity detail = settings("u2");

        tap(detail, "聊天文件");
        Activity files = next(FileListActivity.class);
        waitForText(files, "notes.pdf");
        tap(files, "notes.pdf");
        Activity preview = next(RceFilePreviewActivity.class);
        assertTrue(AppDriver.texts(preview).contains("notes.pdf"));

        // The pictures screen is reached from the settings screen, and its grid must hold exactly
        // the one image message.
        tap(detail, "聊天图片");
        Activity pictures = next(ConversationPicturesPreviewActivity.class);
        AppDriver.waitUntil("the picture", () -> ((GridView) pictures.findViewById(R.id.rce_picture_grid)).getCount() == 1);
    }
}
