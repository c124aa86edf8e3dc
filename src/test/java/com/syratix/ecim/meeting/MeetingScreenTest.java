/*
 * Exercises the running meeting screen after alice joins by number: device toggles synced to the
 * server and to other attendees, the elapsed-time clock, inviting, mute-all, leaving, ending for
 * all, removal, and the float window and notification when the screen is minimised or put in the
 * background. Bob acts through Peer calls to the server. Each check uses waitFor until the app's
 * asynchronous answers reach MeetingViewModel, the server's meetings table or the im_inbox table.
 * The helpers read those tables and drain the application's started-service queue.
 */
package com.syratix.ecim.meeting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rtc.api.RCRTCEngine;

import com.google.gson.JsonObject;
import com.syratix.ecim.meeting.ui.assist.MeetingNotificationService;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;
import com.syratix.ecim.meeting.ui.controller.MeetingFloatBoxManager;
import com.syratix.ecim.meeting.ui.controller.dialog.LevelMeetingDialog;
import com.syratix.ecim.meeting.ui.controller.floatbox.FloatMeetingVideoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meeting screen: the local devices, the elapsed time, inviting, leaving or ending the
 * meeting, the float window and the notification while the app is in the background.
 */
public class MeetingScreenTest extends MeetingTestBase {

    /**
     * Scans the room's attendees for the userId. A null result means the user is not an attendee,
     * and the leave test waits for exactly that.
     */
    private JsonObject attendee(String roomId, String userId) {
        for (com.google.gson.JsonElement attendee : server.store.find("meetings", "roomId", roomId).getAsJsonArray("attendees")) {
            if (userId.equals(attendee.getAsJsonObject().get("userId").getAsString())) {
                return attendee.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * True when any inbox row for userId has the given message type and content containing text as
     * a plain substring, so a JSON fragment such as a key-value pair can be matched without
     * parsing.
     */
    private boolean inboxHas(String userId, String objectName, String text) {
        return !server.store.rows("im_inbox", r -> userId.equals(r.get("userId").getAsString())
                && r.getAsJsonObject("message").get("objectName").getAsString().equals(objectName)
                && r.getAsJsonObject("message").get("content").getAsString().contains(text)).isEmpty();
    }

    /**
     * Bob joins with his camera off and microphone on; ok has already asserted the success code.
     */
    private String bobJoins(Peer bob, String roomId) throws Exception {
        return bob.ok("/conference/join", "{\"roomId\":\"" + roomId + "\",\"userId\":\"u2\",\"name\":\"Bob Li\",\"camera\":false,\"microphone\":true}")
                .toString();
    }

    /** The next start of the service (the binding of a service counts as a start here too). */
    private Intent startedService(Class<?> service) {
        // Drains the application's started-service queue until an Intent for the class appears.
        // Entries for other services in front of it are consumed and lost, and an empty queue
        // throws, so each call sees only starts recorded after what earlier calls took.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(service.getName())) {
                return started;
            }
        }
        throw new AssertionError(service + " not started");
    }

    @Test
    public void controlsTurnTheDevicesAndTellTheOthersAndTheTimeRuns() throws Exception {
        Peer bob = new Peer("bob", "bob123");
        String roomId = reserve(bob, "Budget", System.currentTimeMillis(), "\"u1\"");
        MeetingCenterActivity meeting = joinAsAlice(roomId);
        bobJoins(bob, roomId);
        // Alice joined first, so the test waits until the member list holds both users.
        waitFor("bob in the meeting", () -> MeetingViewModel.getInstance().getMemberList().getValue().size() == 2);

        // After joinAsAlice the microphone is on, so one tap turns it off. The camera is off, so
        // one tap turns it on and unmutes the local video stream.
        click(bar(meeting, R.id.microphone_view));
        assertFalse(bar(meeting, R.id.microphone_view).isSelected());
        click(bar(meeting, R.id.camera_view));
        assertTrue(bar(meeting, R.id.camera_view).isSelected());
        assertFalse(RCRTCEngine.getInstance().getDefaultVideoStream().isMute());
        // The device changes reach the server asynchronously, so the wait polls alice's attendee
        // row until both flags match.
        waitFor("the devices at the server", () -> !attendee(roomId, "u1").get("microphone").getAsBoolean()
                && attendee(roomId, "u1").get("camera").getAsBoolean());
        assertTrue(inboxHas("u2", "RCM:DeviceState", "\"type\":\"Microphone\",\"enable\":false"));
        // One tap turns the speaker off, both in the bar and in the room control state.
        click(bar(meeting, R.id.speaker_view));
        assertFalse(bar(meeting, R.id.speaker_view).isSelected());
        assertFalse(MeetingViewModel.getInstance().getRoomControlInfo().getValue().isSpeakerEnable());

        // The clock text parses as an ISO local time with seconds, so after the main looper's
        // clock advances 65 seconds, a reading of 00:00:03 must become 00:01:08.
        long before = java.time.LocalTime.parse(text(meeting, R.id.meeting_time)).toSecondOfDay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals(before + 65, java.time.LocalTime.parse(text(meeting, R.id.meeting_time)).toSecondOfDay());

        // The admin invites from the member page.
        click(meeting, R.id.add_member_action);
        // The member page starts the picker for a result with request code 101. Feeding back carol
        // (u3) sends her an invitation naming alice as the inviter, followed by a confirmation
        // toast.
        ShadowActivity.IntentForResult select = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(101, select.requestCode);
        shadowOf(meeting).receiveResult(select.intent, Activity.RESULT_OK, picked(staff("u3", "Carol Wang")));
        waitFor("the invitation", () -> inboxHas("u3", "RCM:Invite", "\"inviterUid\":\"u1\"") && "邀请已发出".equals(lastToast()));
    }

    @Test
    public void participantLeavesAndAdminEndsForAll() throws Exception {
        Peer bob = new Peer("bob", "bob123");
        String roomId = reserve(bob, "Budget", System.currentTimeMillis(), "\"u1\"");
        // Bob joins before alice, and afterwards he drives the mute, transfer and other moderator
        // actions through the server.
        bobJoins(bob, roomId);
        MeetingCenterActivity meeting = joinAsAlice(roomId);
        // The admin mutes everyone: alice's microphone goes off.
        assertTrue(bar(meeting, R.id.microphone_view).isSelected());
        // The server-side mute-all turns alice's microphone off in the bar and in her member info,
        // and a toast announces it.
        bob.ok("/conference/device/mute", "{\"roomId\":\"" + roomId + "\"}");
        waitFor("the mute", () -> !bar(meeting, R.id.microphone_view).isSelected());
        assertEquals("管理员已开启全体静音", lastToast());
        assertFalse(MeetingViewModel.getInstance().getMemberInfo().getValue().isMicrophone());
        // For a participant, exit opens a confirm dialog whose right button confirms. The server
        // then drops alice from attendees, the screen finishes, and bob gets a MemberChanged
        // message with action 2.
        click(bar(meeting, R.id.exit_view));
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定离开会议吗？", confirm.mContent.getText().toString());
        click(confirm.mButtonRight);
        waitFor("the leave", () -> attendee(roomId, "u1") == null);
        assertTrue(meeting.isFinishing());
        assertFalse(MeetingViewModel.getInstance().isInMeeting());
        assertTrue(inboxHas("u2", "RCM:MemberChanged", "\"action\":2"));

        // The rejoin works because leaving cleared isInMeeting.
        MeetingCenterActivity again = joinAsAlice(roomId);
        bob.ok("/conference/transfer", "{\"roomId\":\"" + roomId + "\",\"userId\":\"u1\"}");
        // Once bob transfers the role, alice's role becomes 1, and exit then opens the end dialog
        // instead. Checking its box and confirming sets the meeting to finished at the server,
        // closes the screen and sends bob a Finish message naming the room.
        waitFor("the admin", () -> MeetingViewModel.getInstance().getMemberInfo().getValue().getRole().getValue() == 1);
        assertEquals("您已成为会议管理员", lastToast());
        click(bar(again, R.id.exit_view));
        LevelMeetingDialog end = (LevelMeetingDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) end.findViewById(R.id.check_box)).setChecked(true);
        click(end.findViewById(R.id.confirm_button));
        waitFor("the end", () -> server.store.find("meetings", "roomId", roomId).get("state").getAsString().equals("finished"));
        waitFor("the screen to close", again::isFinishing);
        assertTrue(inboxHas("u2", "RCM:Finish", roomId));
    }

    @Test
    public void participantGoesWhenRemovedOrWhenTheMeetingEnds() throws Exception {
        Peer bob = new Peer("bob", "bob123");
        String roomId = reserve(bob, "Budget", System.currentTimeMillis(), "\"u1\"");
        bobJoins(bob, roomId);
        MeetingCenterActivity meeting = joinAsAlice(roomId);
        // When bob removes her, the screen finishes by itself with a toast and the in-meeting flag
        // is cleared.
        bob.ok("/conference/kick", "{\"roomId\":\"" + roomId + "\",\"userId\":\"u1\"}");
        waitFor("the removal", meeting::isFinishing);
        assertEquals("您已被移出会议", lastToast());
        assertFalse(MeetingViewModel.getInstance().isInMeeting());

        MeetingCenterActivity again = joinAsAlice(roomId);
        // After rejoining, bob ending the meeting closes alice's screen too.
        bob.ok("/conference/finish", "{\"roomId\":\"" + roomId + "\"}");
        waitFor("the end", again::isFinishing);
        assertFalse(MeetingViewModel.getInstance().isInMeeting());
        assertEquals("finished", server.store.find("meetings", "roomId", roomId).get("state").getAsString());
    }

    @Test
    public void minimisesToTheFloatWindowAndComesBackAndNotifiesInTheBackground() throws Exception {
        // No one else joins; the meeting only has to exist.
        String roomId = reserve(new Peer("bob", "bob123"), "Budget", System.currentTimeMillis(), "\"u1\"");
        ActivityController<MeetingCenterActivity> controller = null;
        MeetingCenterActivity meeting = joinAsAlice(roomId);
        // Robolectric records service starts and binds without running the services, so the float
        // service is built here and its own binder is registered for the bind Intent.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatMeetingVideoService> floatService = Robolectric.buildService(FloatMeetingVideoService.class).create();
        Intent floatIntent = new Intent(app, FloatMeetingVideoService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(floatIntent,
                new ComponentName(app, FloatMeetingVideoService.class), floatService.get().onBind(floatIntent));

        // Minimising finishes the meeting screen and starts the float service. The recorded start
        // Intent is handed to the service by hand, then the looper runs its work.
        click(meeting, R.id.top_minimize);
        assertTrue(meeting.isFinishing());
        stop(meeting, true);
        floatService.get().onStartCommand(startedService(FloatMeetingVideoService.class), 0, 1);
        idle();
        assertTrue(MeetingFloatBoxManager.getInstance().isShow());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // The float view is taken as the last view added to the window manager.
        View floating = windows.getViews().get(windows.getViews().size() - 1);

        // A tap on the float window brings the meeting back.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MeetingCenterActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // One second passes first, as click does, so the tap falls outside the app's quick-tap
        // guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // DOWN and UP are sent at the same point and time with no movement between them.
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // The tap starts the meeting screen with the float-box flag set. Relaunching from that
        // Intent shows the same meeting and stops the float service.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingCenterActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra(MeetingCenterActivity.IS_FROM_FLOAT_BOX, false));
        controller = Robolectric.buildActivity(MeetingCenterActivity.class, back).setup();
        assertEquals("Budget", text(controller.get(), R.id.meeting_title));
        assertEquals(FloatMeetingVideoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // In the background the meeting goes on in a notification.
        controller.pause().stop();
        Intent started = startedService(MeetingNotificationService.class);
        ServiceController<MeetingNotificationService> notifying = Robolectric.buildService(MeetingNotificationService.class, started).create();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(20200623);
        assertEquals("会议进行中，点击返回会议", shadowOf(notification).getContentTitle().toString());
        controller.start().resume();
        assertEquals(MeetingNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        notifying.destroy();
    }
}
