/*
 * Drives one screen share in a meeting from the first press of the share button to its end, while
 * Robolectric stands in for the system. Bob joins through the server first, overlay drawing is
 * allowed and the capture service is created by hand with its binder registered for the app's
 * bind. The first click brings up a consent request, which gets a fake projection as its answer.
 * The test then checks the button, the server's screens record, the toast, Bob's inbox notice and
 * the notification. A second click ends the share, and the test waits for the server record to
 * clear and the closing notice to arrive.
 */
package com.syratix.ecim.meeting;

import android.app.Activity;
import android.app.NotificationManager;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.syratix.ecim.meeting.screenshare.ScreenProjectionService;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Proxy;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the screen in a meeting: the share is made at the server, the user consents to the
 * capture, the stream is published and the others hear of it; the same button stops it. The test
 * plays the system: the main screen the meeting was opened from, the capture consent and the
 * capture service's binding.
 */
public class ScreenShareTest extends MeetingTestBase {

    /** The app's main screen (the share needs it open), as the start's MainActivity stands. */
    public static class MainActivity extends Activity {
    }

    @Test
    public void shareStartsWithConsentAndStopsOnTheSameButton() throws Exception {
        Peer bob = new Peer("bob", "bob123");
        String roomId = reserve(bob, "Budget", System.currentTimeMillis(), "\"u1\"");
        Robolectric.buildActivity(MainActivity.class).setup();
        MeetingCenterActivity meeting = joinAsAlice(roomId);
        // Bob joins as a second member with his camera off, so someone is there to receive the
        // share notices in an inbox.
        bob.ok("/conference/join", "{\"roomId\":\"" + roomId + "\",\"camera\":false,\"microphone\":true}");
        ShadowSettings.setCanDrawOverlays(true);
        // The app targets SDK 28, for which a capture needs no MediaProjection callback.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
        // Robolectric starts no service itself, so the service is created here and its binder is
        // handed to any bindService call for this exact intent.
        ServiceController<ScreenProjectionService> capture = Robolectric.buildService(ScreenProjectionService.class).create();
        Intent binding = new Intent(app, ScreenProjectionService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(binding,
                new ComponentName(app, ScreenProjectionService.class), capture.get().onBind(binding));

        click(bar(meeting, R.id.screen_share_view));
        // A one-element array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] consent = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes what it returns, so each poll discards an
        // unrelated request until the one with code 0x674 turns up.
        waitFor("the capture consent", () -> (consent[0] = shadowOf(meeting).getNextStartedActivityForResult()) != null
                && consent[0].requestCode == 0x674);
        shadowOf(meeting).receiveResult(consent[0].intent, Activity.RESULT_OK, projection());
        // Both the selected button and the server's screens entry must hold before going on; the
        // screen and the server are checked separately, so neither alone proves the share started.
        waitFor("the share", () -> bar(meeting, R.id.screen_share_view).isSelected() && sharing(roomId) != null);
        assertEquals("已开始共享屏幕", lastToast());
        // The screenId of the first screens entry is what both inbox notices must carry.
        String screenId = sharing(roomId).get("screenId").getAsString();
        assertTrue(inboxHas("u2", "\"enable\":true", screenId));
        // The notification is looked up by its id through the shadow notification manager.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(20200624));

        click(bar(meeting, R.id.screen_share_view));
        // The deselection is asserted right after the click, while the server's end of the share
        // is waited for below.
        assertFalse(bar(meeting, R.id.screen_share_view).isSelected());
        assertEquals("已停止共享屏幕", lastToast());
        waitFor("the end of the share", () -> sharing(roomId) == null);
        assertTrue(inboxHas("u2", "\"enable\":false", screenId));
    }

    @After
    public void forgetOverrides() {
        // Overrides are process-wide, so they are cleared to keep the SDK change out of later
        // tests.
        Compatibility.clearOverrides();
    }

    /**
     * Returns the first screens entry, or null when the meeting has no screens field or the array
     * is empty.
     */
    private JsonObject sharing(String roomId) {
        JsonObject meeting = server.store.find("meetings", "roomId", roomId);
        return meeting.has("screens") && meeting.getAsJsonArray("screens").size() > 0
                ? meeting.getAsJsonArray("screens").get(0).getAsJsonObject() : null;
    }

    /**
     * True when any inbox row of userId holds an RCM:ScreenShare message whose content contains
     * both text and screenId; as a substring match, "\"enable\":true" matches only content written
     * without a space after the colon.
     */
    private boolean inboxHas(String userId, String text, String screenId) {
        return !server.store.rows("im_inbox", r -> userId.equals(r.get("userId").getAsString())
                && r.getAsJsonObject("message").get("objectName").getAsString().equals("RCM:ScreenShare")
                && r.getAsJsonObject("message").get("content").getAsString().contains(text)
                && r.getAsJsonObject("message").get("content").getAsString().contains(screenId)).isEmpty();
    }

    /** The consent's result: a media projection whose system side answers nothing. */
    private static Intent projection() {
        // attachInterface below makes this binder's queryLocalInterface return the proxy, so the
        // app receives the proxy in-process instead of a remote stub.
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(ScreenShareTest.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    Class<?> type = method.getReturnType();
                    // Primitive return types cannot take null (unboxing would throw), so boolean
                    // calls answer false, int calls 0, and every other call null.
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
        // The descriptor must match the one that IMediaProjection.Stub.asInterface asks for, or
        // the local lookup misses.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // MediaProjectionManager reads the projection binder from this extra of the consent
        // result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }
}
