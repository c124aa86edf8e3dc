/*
 * Drives the secret chat and device settings through their task singletons and checks the results
 * in two ways: the messages that reach u2's inbox on the server, and the values read back from the
 * tasks. Each asynchronous answer is polled with AppDriver.waitUntil before anything is asserted.
 * The device test relies on call order: each status() call sends a new request, so reading it
 * again after the changes shows their effect.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.rongcloud.rce.kit.tasks.SecretChatTask;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;

import com.google.gson.JsonObject;

import io.rong.imlib.IRongCallback;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The secret chat's self-destruct time, set by either side and carried by what is sent; the
 * user's other devices: their status, the mobile notification switch, locking the computer.
 */
public class SecretChatAndDevicesTest extends KitTestBase {

    /** The context the tasks were set up with (the first test's, as the task manager lives on). */
    private static Context tasks() {
        return TaskManager.getInstance().getContext();
    }

    private static void send(String targetId, Conversation.ConversationType type, String text) {
        // Passing null send callbacks is fine here because delivery is observed through the server
        // inbox.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }

    @Test
    public void theSelfDestructTimeIsSetByEitherSideAndCarriedBySentMessages() throws Exception {
        SecretChatTask.getInstance().setSelfDestructTime("u2", 10);
        JsonObject set = waitForInbox("u2", 1).get(0);
        assertEquals("RCE:SelfDestructTime", set.get("objectName").getAsString());
        assertEquals(Conversation.ConversationType.ENCRYPTED.getValue(), set.get("conversationType").getAsInt());
        assertEquals(10, set.getAsJsonObject("content").get("selfDestructTime").getAsInt());
        // This wait has to pass before the sends below. That way the encrypted message is built
        // after the time is kept, and it carries that time.
        AppDriver.waitUntil("the time kept", () -> SecretChatTask.getSelfDestructTime(tasks(), "u2") == 10);

        send("u2", Conversation.ConversationType.ENCRYPTED, "burn after reading");
        send("u2", Conversation.ConversationType.PRIVATE, "keep");
        // Inbox indexes follow arrival order: 0 is the time message, 1 the encrypted text, 2 the
        // private one.
        List<JsonObject> got = waitForInbox("u2", 3);
        assertTrue(got.get(1).get("destruct").getAsBoolean());
        assertEquals(10, got.get(1).get("destructTime").getAsInt());
        // Passes when destruct is absent or false, so a private message may leave the field out.
        assertFalse(got.get(2).has("destruct") && got.get(2).get("destruct").getAsBoolean());

        // A time of 30 arriving from the other side replaces the 10 kept under u2, which shows
        // that either side can set it.
        sendAs("bob", "b2", Conversation.ConversationType.ENCRYPTED.getValue(), "u1", "RCE:SelfDestructTime",
                "{\"selfDestructTime\":30,\"operatorId\":\"u2\"}");
        AppDriver.waitUntil("bob's time kept", () -> SecretChatTask.getSelfDestructTime(tasks(), "u2") == 30);
    }

    private static DevicesManagerStatusInfo status() {
        AtomicReference<DevicesManagerStatusInfo> status = new AtomicReference<>();
        DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccessOnUiThread(DevicesManagerStatusInfo info) {
                status.set(info);
            }
        });
        // Only onSuccessOnUiThread fills the reference, so only a successful answer meets this
        // wait.
        AppDriver.waitUntil("the devices' status", () -> status.get() != null);
        return status.get();
    }

    private static void done(java.util.function.Consumer<BooleanResultCallback> call) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // Only a true answer sets result. A false answer leaves it null, and that does not meet
        // the wait below.
        call.accept(new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                result.set(true);
            }
        });
        AppDriver.waitUntil("the answer", () -> result.get() != null);
    }

    @Test
    public void theDevicesStatusNotificationsAndTheComputersLock() {
        DevicesManagerStatusInfo status = status();
        // Both switches start off, so the true values asserted later can only come from the two
        // calls below.
        assertFalse(status.isMobileNotify() || status.isPcLockScreen());
        done(callback -> DevicesManagerTask.getInstance().setNotificationStatus(true, callback));
        done(callback -> DevicesManagerTask.getInstance().setComputerLock(callback));
        status = status();
        assertTrue(status.isMobileNotify() && status.isPcLockScreen());
        done(callback -> DevicesManagerTask.getInstance().setComputerUnLock(callback));
        assertFalse(status().isPcLockScreen());
    }
}
