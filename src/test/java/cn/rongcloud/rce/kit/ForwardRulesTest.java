/*
 * Checks the cases where forwarding stops: a voice message or a failed send among the checked
 * messages, a muted group, and a recalled message. It also checks the cloud-disk path, where the
 * forward screen posts an EventBus event instead of sending. forwardChecked enters multi-select by
 * long-pressing the first text, checks the rest and presses the first shown ImageButton.
 * nothingForwarded drains the application's queue of started screens, looking for ForwardActivity.
 * Inbox sizes taken before a forward let the tests show that nothing reached the relay.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.rongcloud.rce.base.bean.Event;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.forward.ForwardSelectGroupActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What forwarding refuses (voice and failed messages, a muted group, a recalled message) and what
 * it hands the cloud disk instead of sending (the chosen group with the files).
 */
public class ForwardRulesTest extends KitTestBase {

    /** The conversation screen's forward action for the checked messages. */
    private static void forwardChecked(Activity chat, String... texts) {
        // The long press on the first message starts selection and checks that message; each later
        // text is checked with a tap.
        find(chat.getWindow().getDecorView(), texts[0]).performLongClick();
        for (int i = 1; i < texts.length; i++) {
            tap(chat, texts[i]);
        }
        // Whichever shown ImageButton comes first in child order is taken as the forward action.
        AppDriver.tap(forwardAction(chat.getWindow().getDecorView()));
    }

    /**
     * Depth-first search in child order that returns null when no shown ImageButton exists.
     */
    private static View forwardAction(View view) {
        if (view instanceof ImageButton && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = forwardAction(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void voiceAndFailedMessagesAreNotForwarded() throws Exception {
        sendAs("bob", "b2", 1, "u1", "RC:TxtMsg", "{\"content\":\"plan\"}");
        sendAs("bob", "b2", 1, "u1", "RC:VcMsg", "{\"duration\":3}");
        Activity chat = chatWithBob();
        waitForText(chat, "[RC:VcMsg]");
        forwardChecked(chat, "plan");
        ShadowActivity.IntentForResult forward = shadowOf(chat).getNextStartedActivityForResult();
        // The forward screen is started for a result with request code 53 and carries only the
        // text, since the voice message was not checked.
        assertEquals(53, forward.requestCode);
        ArrayList<Message> checked = forward.intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
        assertEquals("plan", ((TextMessage) checked.get(0).getContent()).getContent());
        // Clearing the queue means nothingForwarded sees only starts made after this point.
        shadowOf(app).clearNextStartedActivities();

        // Checking the voice message as well must bring up the on-screen notice and start no
        // forward screen.
        forwardChecked(chat, "plan", "[RC:VcMsg]");
        assertTrue(AppDriver.texts(chat).contains("所选消息中有不能转发的消息（语音、通话、发送失败或阅后即焚）"));
        assertTrue(nothingForwarded());

        // Sent to g9 with no callback. The wait below confirms it shows as not sent, which gives a
        // failed message to forward.
        RongIM.getInstance().sendMessage(Message.obtain("g9", Conversation.ConversationType.GROUP, TextMessage.obtain("lost")),
                null, null, (IRongCallback.ISendMessageCallback) null);
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.GROUP, "g9", "g9");
        Activity failed = next(ConversationActivity.class);
        waitForText(failed, "Me (not sent)");
        forwardChecked(failed, "lost");
        assertTrue(AppDriver.texts(failed).contains("所选消息中有不能转发的消息（语音、通话、发送失败或阅后即焚）"));
        assertTrue(nothingForwarded());
    }

    /** True when no forward screen has been asked for since the last one. */
    private boolean nothingForwarded() {
        // Each call consumes every recorded start, so a later call sees only starts made after it.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (ForwardActivity.class.getName().equals(started.getComponent().getClassName())) {
                return false;
            }
        }
        return true;
    }

    private Activity forward(Message message) {
        // Starts the forward screen directly with one message, without going through a chat.
        return AppDriver.start(intent(ForwardActivity.class).putExtra(ForwardConst.FORWARD_MESSAGE, message));
    }

    @Test
    public void aMutedGroupAndARecalledMessageGetNothing() throws Exception {
        // Bob posts in g2 and g1 so that both groups are recent conversations. Bob's and carol's
        // inbox sizes are the baseline for "nothing sent".
        sendAs("bob", "b2", 3, "g2", "RC:TxtMsg", "{\"content\":\"stand-up\"}");
        sendAs("bob", "b2", 3, "g1", "RC:TxtMsg", "{\"content\":\"release\"}");
        AppDriver.waitUntil("both groups' messages", () -> RongIMClientProbe.conversations().size() == 2);
        int bob = inbox("u2").size();
        int carol = inbox("u3").size();
        Activity screen = forward(Message.obtain("u2", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi")));
        waitForText(screen, "Engineering");
        tap(screen, "Engineering");
        tap(screen, "发送");
        // Engineering is refused with a toast.
        assertEquals("该群已被禁言", ShadowToast.getTextOfLatestToast());

        // A recall notification built from an empty JSON object. Sending it to Mobile Project ends
        // the screen with result code 82, yet after a second neither inbox has grown.
        screen = forward(Message.obtain("u2", Conversation.ConversationType.PRIVATE, new RecallNotificationMessage("{}".getBytes())));
        waitForText(screen, "Mobile Project");
        tap(screen, "Mobile Project");
        tap(screen, "发送");
        assertEquals(82, shadowOf(screen).getResultCode());
        AppDriver.settle(1000);
        assertTrue("nothing sent", inbox("u2").size() == bob && inbox("u3").size() == carol);
    }

    @Test
    public void aMutedGroupGetsNothingAfterMultiSelectIsTurnedOff() throws Exception {
        // Switching to multi-select and back to single must still apply the muted-group check.
        sendAs("bob", "b2", 3, "g2", "RC:TxtMsg", "{\"content\":\"stand-up\"}");
        AppDriver.waitUntil("the group's message", () -> RongIMClientProbe.conversations().size() == 1);
        int bob = inbox("u2").size();
        Activity screen = forward(Message.obtain("u2", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi")));
        waitForText(screen, "Engineering");
        tap(screen, "多选");
        tap(screen, "单选");
        tap(screen, "Engineering");
        tap(screen, "发送");
        assertEquals("该群已被禁言", ShadowToast.getTextOfLatestToast());
        AppDriver.settle(1000);
        assertEquals("nothing sent", bob, inbox("u2").size());
    }

    /** Hears what the forward screen hands the cloud disk. */
    public static class CloudDisk {
        /**
         * Filled by the bus as events arrive, and read by the test after its wait.
         */
        final List<Event.ConversationSelectorEvent> events = new ArrayList<>();

        /**
         * Called by the bus for each ConversationSelectorEvent posted while this listener is
         * registered.
         */
        public void onEventMainThread(Event.ConversationSelectorEvent event) {
            events.add(event);
        }
    }

    @Test
    public void theCloudDiskGetsTheChosenGroupWithItsFiles() {
        CloudDisk disk = new CloudDisk();
        // Registered before the screen starts so that no event is missed, and unregistered in
        // finally so the shared default bus keeps no listener after the test.
        EventBus.getDefault().register(disk);
        try {
            // The extras mark the screen as opened from the cloud disk and carry one folder id and
            // two file ids, which must come back unchanged in the event.
            Activity screen = AppDriver.start(intent(ForwardActivity.class).putExtra(ForwardConst.IS_FROM_CLOUD_DISK, true)
                    .putStringArrayListExtra(ForwardConst.INTENT_DIR_DOCIDS, new ArrayList<>(Arrays.asList("dir-1")))
                    .putStringArrayListExtra(ForwardConst.INTENT_FILE_DOCIDS, new ArrayList<>(Arrays.asList("file-1", "file-2"))));
            tap(screen, "多选");
            tap(screen, "单选");
            tap(screen, "选择一个群");
            Activity groups = next(ForwardSelectGroupActivity.class);
            waitForText(groups, "Mobile Project（3）");
            tap(groups, "Mobile Project（3）");
            tap(groups, "发送");
            AppDriver.waitUntil("the choice", () -> !disk.events.isEmpty());
            Event.ConversationSelectorEvent choice = disk.events.get(0);
            // Only the group id is chosen, with no contacts, and bob's inbox stays empty: the
            // files go to the bus, not through the relay.
            assertEquals(Arrays.asList("g1"), choice.getSelectedGroupInfos());
            assertTrue(choice.getSelectedContactInfos().isEmpty());
            assertEquals(Arrays.asList("dir-1"), choice.getSelectedFolderInfos());
            assertEquals(Arrays.asList("file-1", "file-2"), choice.getSelectedFileInfos());
            assertTrue(inbox("u2").isEmpty());
        } finally {
            EventBus.getDefault().unregister(disk);
        }
    }
}
