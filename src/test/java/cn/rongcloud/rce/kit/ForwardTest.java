/*
 * Runs the forward screen end to end and reads the relay inboxes to confirm delivery. The cases
 * are a single message to a recent conversation and to a group, two messages to up to ten chosen
 * targets, and messages to a new chat built from picked contacts. forward() packs one message as a
 * single forward, or several as a list. text() builds the payloads. writeTo, also used by
 * ChatDetailTest, sends "hello" from alice to each user and waits until every one is in the IM
 * client's list.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.forward.ForwardSelectContactActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardSelectGroupActivity;
import cn.rongcloud.rce.lib.IMTask;

import com.google.gson.JsonObject;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Forwarding: a message to a recent conversation and to a group, several messages to several
 * chosen targets, to a contact found by name; each reaches the others through the IM relay.
 */
public class ForwardTest extends KitTestBase {

    private Activity forward(Message... messages) {
        Intent intent = intent(ForwardActivity.class);
        // One message travels as FORWARD_MESSAGE with SINGLE_FORWARD true; two or more travel as
        // FORWARD_MESSAGE_LIST with SINGLE_FORWARD false. A call with no messages takes the list
        // branch with an empty list.
        if (messages.length == 1) {
            intent.putExtra(ForwardConst.FORWARD_MESSAGE, messages[0]).putExtra(ForwardConst.SINGLE_FORWARD, true);
        } else {
            ArrayList<Message> list = new ArrayList<>(Arrays.asList(messages));
            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, list).putExtra(ForwardConst.SINGLE_FORWARD, false);
        }
        return AppDriver.start(intent);
    }

    private static Message text(String text) {
        // The target u9 only fills in the message; forwarding decides where it goes.
        return Message.obtain("u9", Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
    }

    @Test
    public void aMessageGoesToARecentConversationAndToAGroup() throws Exception {
        // Bob's message makes him a recent conversation, so his name is on the forward screen.
        sendAs("bob", "b2", 1, "u1", "RC:TxtMsg", "{\"content\":\"hi alice\"}");
        AppDriver.waitUntil("bob's message", () -> !RongIMClientProbe.conversations().isEmpty());

        Activity screen = forward(text("Meeting at 3"));
        waitForText(screen, "Bob Li");
        tap(screen, "Bob Li");
        tap(screen, "发送");
        List<JsonObject> bob = waitForInbox("u2", 1);
        assertEquals("RC:TxtMsg", bob.get(0).get("objectName").getAsString());
        assertEquals("Meeting at 3", bob.get(0).getAsJsonObject("content").get("content").getAsString());
        // Sending a single message closes the forward screen.
        assertTrue(screen.isFinishing());

        screen = forward(text("Agenda attached"));
        tap(screen, "选择一个群");
        Activity groups = next(ForwardSelectGroupActivity.class);
        waitForText(groups, "Mobile Project（3）");
        tap(groups, "Mobile Project（3）");
        tap(groups, "发送");
        // The group copy reaches carol with g1 as its target. Bob then holds two messages: the
        // first forward and this one.
        JsonObject toGroup = waitForInbox("u3", 1).get(0);
        assertEquals("g1", toGroup.get("targetId").getAsString());
        assertEquals("Agenda attached", toGroup.getAsJsonObject("content").get("content").getAsString());
        assertEquals(2, waitForInbox("u2", 2).size());
    }

    /** Alice writes to each user, so that they are her recent conversations, oldest first. */
    static void writeTo(String... userIds) {
        for (String userId : userIds) {
            // The 20 ms settle between sends keeps the conversations' times apart, so each later
            // user is more recent.
            IMTask.IMKitApi.sendMessage(Message.obtain(userId, Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello")),
                    null, null, (IRongCallback.ISendMessageCallback) null);
            AppDriver.settle(20);
        }
        // Waits only until every user is present, not for any order; other conversations may also
        // be in the list.
        AppDriver.waitUntil("the conversations", () -> {
            List<String> targets = new ArrayList<>();
            for (Conversation conversation : RongIMClientProbe.conversations()) {
                targets.add(conversation.getTargetId());
            }
            return targets.containsAll(Arrays.asList(userIds));
        });
    }

    private static String content(JsonObject message) {
        return message.getAsJsonObject("content").get("content").getAsString();
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void severalMessagesGoToEachOfSeveralTargetsAtMostTen() {
        // Eleven recent conversations, u3 to u13, which is one more than the ten allowed.
        writeTo("u3", "u4", "u5", "u6", "u7", "u8", "u9", "u10", "u11", "u12", "u13");
        Activity screen = forward(text("one"), text("two"));
        waitForText(screen, "Carol Wang");
        tap(screen, "多选");
        for (String name : new String[]{"Carol Wang", "Staff 04", "Staff 05", "Staff 06", "Staff 07", "Staff 08", "Staff 09",
                "Staff 10", "Staff 11", "Staff 12"}) {
            tap(screen, name);
        }
        // After ten picks the count reads 10, and an eleventh pick is refused with a toast.
        assertTrue(AppDriver.texts(screen).contains("已选择 10 人"));
        tap(screen, "Staff 13");
        assertEquals("最多只能选择 10 个聊天", ShadowToast.getTextOfLatestToast());
        // Tapping eight picked rows again unchecks them, leaving Carol and Staff 04: 10 − 8 = 2.
        for (String name : new String[]{"Staff 05", "Staff 06", "Staff 07", "Staff 08", "Staff 09", "Staff 10", "Staff 11", "Staff 12"}) {
            tap(screen, name);
        }
        tap(screen, "已选择 2 人");
        // Tapping the count opens a listing of the two picked targets.
        Activity detail = AppDriver.next();
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("Carol Wang", "Staff 04")));

        tap(screen, "确定");
        assertTrue(AppDriver.texts(screen).contains("Carol Wang、Staff 04"));
        tap(screen, "发送");
        for (String userId : new String[]{"u3", "u4"}) {
            // Each picked user holds alice's hello from writeTo, followed by both forwarded
            // messages in order, three in all.
            List<JsonObject> got = waitForInbox(userId, 3);
            assertEquals(Arrays.asList("hello", "one", "two"), Arrays.asList(content(got.get(0)), content(got.get(1)), content(got.get(2))));
        }
        AppDriver.settle(1000);
        // Users who were not picked keep only their hello.
        assertTrue(inbox("u5").size() == 1 && inbox("u13").size() == 1);
    }

    @Test
    public void aNewChatWithTheContactsPickedGoesToANewGroupOfThem() {
        Activity screen = forward(text("Kick-off tomorrow"));
        tap(screen, "创建新聊天");
        Activity picker = next(ForwardSelectContactActivity.class);
        // Staff 04 is tapped twice, picking and then unpicking, so two stay picked: Carol and Bob.
        for (String[] pick : new String[][]{{"carol", "Carol Wang"}, {"bob", "Bob Li"}, {"staff 04", "Staff 04"}, {"staff 04", "Staff 04"}}) {
            AppDriver.type(picker, R.id.rce_pick_search, pick[0]);
            waitForText(picker, pick[1]);
            tap(picker, pick[1]);
            AppDriver.settle(200);
        }
        assertTrue(AppDriver.texts(picker).contains("已选择 2 人"));
        tap(picker, "确定");
        // The new group is named after its members, in at most 16 characters.
        AppDriver.waitUntil("the new chat's name", () -> AppDriver.texts(picker).contains("Carol Wang"));
        tap(picker, "发送");

        JsonObject toCarol = waitForInbox("u3", 1).get(0);
        assertEquals("Kick-off tomorrow", content(toCarol));
        JsonObject group = server.store.find("groups", "id", toCarol.get("targetId").getAsString());
        assertEquals("Carol Wang", group.get("name").getAsString());
        // Members list alice first, then the picks in tap order, Carol before Bob; Staff 04,
        // unpicked, is absent.
        assertEquals("[\"u1\",\"u3\",\"u2\"]", group.get("members").toString());
        assertEquals(1, waitForInbox("u2", 1).size());
        assertTrue("an unchecked contact gets nothing", inbox("u4").isEmpty());
    }

    @Test
    public void aSendCancelledAndAnotherContactPickedGoesToThatContact() {
        Activity screen = forward(text("Lunch?"));
        tap(screen, "创建新聊天");
        Activity picker = next(ForwardSelectContactActivity.class);
        AppDriver.type(picker, R.id.rce_pick_search, "bob");
        waitForText(picker, "Bob Li");
        tap(picker, "Bob Li");
        AppDriver.settle(200);
        tap(picker, "确定");
        // Cancelling the confirmation returns to the picker with Bob still checked, and tapping
        // him again unchecks him before Carol is picked.
        tap(picker, "取消");
        tap(picker, "Bob Li");
        AppDriver.type(picker, R.id.rce_pick_search, "carol");
        waitForText(picker, "Carol Wang");
        tap(picker, "Carol Wang");
        AppDriver.settle(200);
        tap(picker, "确定");
        tap(picker, "发送");

        assertEquals("Lunch?", content(waitForInbox("u3", 1).get(0)));
        // A second of settling leaves time for any stray send to bob to land before the check.
        AppDriver.settle(1000);
        assertTrue("the contact unpicked gets nothing", inbox("u2").isEmpty());
    }
}
