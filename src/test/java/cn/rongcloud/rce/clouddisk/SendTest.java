/*
 * Checks sending from the cloud disk into chats, first as alice and then as bob, against the chat
 * base's server. The send helper takes a row's send action, answers the forward intent by posting
 * the selection event that the kit's selector screen would post, and waits for the success toast.
 * On the receiving side bob logs in and opens the cards in his chat with alice. One test
 * round-trips a card through its encoded bytes, and the last picks two files from a group chat's
 * plugin and reads the messages the server queued for the other members.
 */
package cn.rongcloud.rce.clouddisk;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.bean.Event;
import cn.rongcloud.rce.clouddisk.message.RCCSendFileMessage;
import cn.rongcloud.rce.clouddisk.ui.activity.CloudFileSelectorActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.CopyMoveActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.FilePreviewActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.FolderChildActivity;
import cn.rongcloud.rce.kit.provider.ProviderConfig;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15, J17, J12: a file and a folder sent to a colleague from their action sheets through the
 * forward screen; the colleague's chat shows their cards, which open them; the file received is
 * saved into the colleague's own disk. Files picked from a chat's cloud disk plugin go to its group.
 */
public class SendTest extends ChatTestBase {

    /** Sends through the forward screen: the action opens it, the kit's screen names the colleague. */
    private void send(RecyclerView list, String name, int option, String colleague) {
        action(list, name, option, "发送");
        // The action's intent is read back from the shadow instead of being run, and it must be
        // the forward action flagged as coming from the cloud disk.
        Intent forward = shadowOf(home).getNextStartedActivity();
        assertEquals(Constants.ANDROID_MANIFEST_FORWARD, forward.getAction());
        assertTrue(forward.getBooleanExtra("is_from_cloud_disk", false));
        // Posting this event stands in for the selector screen: one private target, no groups, and
        // the folder and file docids carried over unchanged from the forward intent.
        EventBus.getDefault().post(new Event.ConversationSelectorEvent(Collections.singletonList(colleague), new ArrayList<>(),
                forward.getStringArrayListExtra("dir_docids"), forward.getStringArrayListExtra("file_docids")));
        waitFor("sent", () -> "发送成功".equals(toast()));
        // Clearing the shown toasts makes the next send wait for its own success toast instead of
        // matching this one.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().clear();
    }

    @Test
    public void fileAndFolderSentToAColleague() throws Exception {
        RecyclerView list = openMine(6);
        send(list, "notes.txt", R.id.file_single_option, "u2");
        send(list, "Projects", R.id.folder_single_option, "u2");

        // Logging out and back in as bob switches the client to the receiver, whose private chat
        // with u1 must hold both cards sent to u2.
        RongIM.getInstance().logout();
        login("bob", "b2");
        ConversationActivity chat = chat(Conversation.ConversationType.PRIVATE, "u1");
        waitFor("the two cards", () -> cards(chat).size() == 2);
        // The file card is kept so it can be clicked after the folder has been checked.
        View file = card(chat, "notes.txt");
        assertEquals("20 B", ((TextView) file.findViewById(R.id.size)).getText().toString());
        card(chat, "Projects").performClick();
        FolderChildActivity folder = follow(chat, FolderChildActivity.class);
        waitFor("the folder sent", () -> names(topList(folder, R.id.disk_file_list_view)).equals(Arrays.asList("spec.txt")));

        file.performClick();
        FilePreviewActivity preview = follow(chat, FilePreviewActivity.class);
        // The preview is shown only once the reader's right to see the file has been confirmed, so
        // the wait is on its visibility.
        waitFor("the permission check", () -> preview.findViewById(R.id.preview_layout).getVisibility() == View.VISIBLE);
        // Received in a chat: it can be saved into bob's own disk.
        preview.findViewById(R.id.save_action).performClick();
        CopyMoveActivity picker = follow(preview, CopyMoveActivity.class);
        RecyclerView entries = picker.findViewById(R.id.cm_home_list_view);
        waitFor("bob's entries", () -> names(entries).contains("Bob"));
        tap(entries, "Bob");
        // Bob's own folder holds no subfolders, so the picker shows its empty message and the copy
        // goes into that folder itself.
        waitFor("bob's folder", () -> rows(topList(picker, R.id.folder_file_list_view)).toString().contains("没有可选的文件夹"));
        // The count (1) in the button's label is the one file being saved.
        tapText((View) topList(picker, R.id.folder_file_list_view).getParent(), "复制到此处(1)");
        waitFor("the copy", () -> child("p2", "notes.txt") != null);
        // The copy in p2 has a new docid but must carry exactly the bytes of f1.
        assertArrayEquals(serverBytes("f1"), serverBytes(child("p2", "notes.txt").get("docid").getAsString()));
    }

    /** A card read back from the bytes it was sent as keeps what it carried. */
    @Test
    public void aCardReadBackKeepsItsContent() {
        RCCSendFileMessage sent = new RCCSendFileMessage("f1", "notes.txt", 2, 20, "{\"from\":\"disk\"}");
        // Decodes from the bytes that encode produced; the name and the content JSON must survive
        // the round trip.
        RCCSendFileMessage received = new RCCSendFileMessage(sent.encode());
        assertEquals("notes.txt", received.getName());
        assertEquals(sent.getContent(), received.getContent());
    }

    /** The chat's cloud disk plugin: pick files, send them to the chat's group. */
    @Test
    public void filesPickedForAGroupChat() {
        // Initialised before the chat screen is created, which the plugin entry tapped next relies
        // on.
        ProviderConfig.init(app);
        ConversationActivity chat = chat(Conversation.ConversationType.GROUP, "g1");
        tapText(chat.getWindow().getDecorView(), "+");
        tapText(chat.getWindow().getDecorView(), "云盘");
        CloudFileSelectorActivity selector = follow(chat, CloudFileSelectorActivity.class);
        RecyclerView entries = selector.findViewById(R.id.home_list_view);
        waitFor("my entries", () -> names(entries).contains("Alice"));
        tap(entries, "Alice");
        waitFor("my folder", () -> names(topList(selector, R.id.folder_file_list_view)).contains("notes.txt"));
        tap(topList(selector, R.id.folder_file_list_view), "notes.txt");
        tap(topList(selector, R.id.folder_file_list_view), "song.mp3");
        Button send = selector.findViewById(R.id.button_right);
        // The send button's label counts the files picked, two here.
        assertEquals("发送(2)", send.getText().toString());
        send.performClick();
        waitFor("sent", selector::isFinishing);
        // Each of the other members of g1 receives both cards as group messages.
        for (String member : Arrays.asList("u2", "u3")) {
            List<String> cards = new ArrayList<>();
            for (JsonObject row : server.store.rows("im_inbox", r -> r.get("userId").getAsString().equals(member))) {
                JsonObject message = row.getAsJsonObject("message");
                assertEquals("g1", message.get("targetId").getAsString());
                assertEquals("ECIM:SendFileNtfy", message.get("objectName").getAsString());
                cards.add(message.get("content").getAsString());
            }
            assertEquals(2, cards.size());
            // The first card is notes.txt, whose content names docid f1 and doctype 2; if it does
            // not, the card's text becomes the failure message.
            assertTrue(cards.get(0), cards.get(0).contains("\"docid\":\"f1\"") && cards.get(0).contains("\"doctype\":2"));
        }
    }
}
