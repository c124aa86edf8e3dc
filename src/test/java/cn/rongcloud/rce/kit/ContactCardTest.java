/*
 * Exercises contact cards in bob's private chat. The Card plugin starts a single-pick screen for a
 * result; the test launches that screen itself, feeds its result back into the chat, and checks
 * that the relay delivered an RC:CardMsg for the picked colleague to bob. Incoming cards, rendered
 * as "Card: <name>", are tapped to open a user detail or, for robot-file, a robot detail.
 * Confirming with nobody picked must leave the picker open and send nothing.
 */
package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.rongcloud.rce.kit.ui.contact.ContactCardSinglePickActivity;
import cn.rongcloud.rce.kit.ui.contact.RobotDetailActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The contact card: a colleague's card sent through the extension bar's plugin; a card that
 * comes opens its user's detail (a robot's, for the file-transfer assistant).
 */
public class ContactCardTest extends KitTestBase {

    @Test
    public void aCardGoesThroughThePluginAndACardThatComesOpensItsUser() throws Exception {
        Activity chat = chatWithBob();
        plugin(chat, "Card");
        // Robolectric only records a start for a result, so the picker is launched by hand and its
        // result is handed back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Activity picker = AppDriver.start(pick.intent);
        assertTrue(picker instanceof ContactCardSinglePickActivity);
        // Searching narrows the list so Carol's row is present to tap.
        AppDriver.type(picker, R.id.rce_pick_search, "carol");
        waitForText(picker, "Carol Wang");
        tap(picker, "Carol Wang");
        tap(picker, "确定");
        AppDriver.waitUntil("the pick", picker::isFinishing);
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JsonObject card = waitForInbox("u2", 1).get(0);
        assertEquals("RC:CardMsg", card.get("objectName").getAsString());
        assertEquals("u3", card.getAsJsonObject("content").get("userId").getAsString());
        assertEquals("Carol Wang", card.getAsJsonObject("content").get("name").getAsString());

        // A card naming bob himself, so the detail screen must show both his name and his alias.
        sendAs("bob", "b2", 1, "u1", "RC:CardMsg", "{\"userId\":\"u2\",\"name\":\"Bob Li\",\"portraitUri\":\"\",\"sendUserId\":\"u2\"}");
        waitForText(chat, "Card: Bob Li");
        tap(chat, "Card: Bob Li");
        Activity detail = next(UserDetailActivity.class);
        waitForText(detail, "Bobby");
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("详细资料", "Bob Li", "Bobby")));
    }

    @Test
    public void confirmingWithNobodyPickedSendsNothing() {
        Activity chat = chatWithBob();
        plugin(chat, "Card");
        Activity picker = AppDriver.start(shadowOf(chat).getNextStartedActivityForResult().intent);
        tap(picker, "确定");
        AppDriver.settle(500);
        // After 500 ms the picker is still open and bob's inbox is still empty.
        assertTrue(!picker.isFinishing());
        assertTrue(inbox("u2").isEmpty());
    }

    @Test
    public void theFileTransferAssistantsCardOpensTheRobot() throws Exception {
        Activity chat = chatWithBob();
        sendAs("bob", "b2", 1, "u1", "RC:CardMsg", "{\"userId\":\"robot-file\",\"name\":\"File Helper\",\"portraitUri\":\"\",\"sendUserId\":\"u2\"}");
        waitForText(chat, "Card: File Helper");
        tap(chat, "Card: File Helper");
        Activity robot = next(RobotDetailActivity.class);
        waitForText(robot, "File Helper");
    }
}
