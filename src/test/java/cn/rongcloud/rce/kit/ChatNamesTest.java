package cn.rongcloud.rce.kit;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.rongcloud.rce.kit.ui.MainActivity;

import io.rong.imkit.activity.ConversationActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Names in the chat: the conversation list, a conversation's title and its messages show the
 * colleague's name (the alias first, as the contact card) and the group's, not their ids.
 */
public class ChatNamesTest extends KitTestBase {

    /** The first texts of the conversation screen: its title line, then the first message. */
    private static boolean shows(Activity chat, String... texts) {
        List<String> shown = AppDriver.texts(chat);
        return shown.size() >= texts.length && shown.subList(0, texts.length).equals(Arrays.asList(texts));
    }

    @Test
    public void colleaguesAndGroupsShowByName() throws Exception {
        sendAs("bob", "b2", 1, "u1", "RC:TxtMsg", "{\"content\":\"hi alice\"}");
        sendAs("carol", "c3", 3, "g1", "RC:TxtMsg", "{\"content\":\"hi all\"}");
        Activity main = AppDriver.start(intent(MainActivity.class));
        AppDriver.tap(main.findViewById(R.id.rce_main_chat_tab));
        ViewGroup tabs = main.findViewById(R.id.rce_main_container);
        ListView chats = (ListView) tabs.getChildAt(tabs.getChildCount() - 1);
        AppDriver.waitUntil("the names in the list", () -> chats.getCount() == 2 && new HashSet<>(Arrays.asList(
                chats.getItemAtPosition(0), chats.getItemAtPosition(1))).equals(new HashSet<>(Arrays.asList(
                "Bobby (1)\nhi alice", "Mobile Project (1)\nhi all"))));

        tap(main, "Bobby (1)\nhi alice");
        Activity chat = next(ConversationActivity.class);
        AppDriver.waitUntil("bob's name over his chat and his message", () -> shows(chat, "Bobby", "Settings", "Bobby", "hi alice"));
        tap(main, "Mobile Project (1)\nhi all");
        Activity group = next(ConversationActivity.class);
        AppDriver.waitUntil("the group's name over its chat, carol's over her message",
                () -> shows(group, "Mobile Project", "Settings", "Carol Wang", "hi all"));
    }
}
