/*
 * Drives the three ways into a meeting under Robolectric: typing a meeting number, starting an
 * instant meeting with picked attendees, and answering or declining an invitation pushed by
 * another user. The other users act only through Peer calls to the server. Each test then checks
 * the app's screens, the shared MeetingViewModel and VideoViewManager singletons, and the server's
 * meetings and im_inbox tables. A screen is launched with launch, and the screen it opens is
 * reached with follow or followFromApp, so screens come up in the order the app starts them.
 */
package com.syratix.ecim.meeting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.rongcloud.rce.base.ui.widget.SwitchButton;

import com.google.gson.JsonObject;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;
import com.syratix.ecim.meeting.ui.controller.MeetingReceiveCallActivity;
import com.syratix.ecim.meeting.ui.immediate.MeetingImmediateActivity;
import com.syratix.ecim.meeting.ui.join.MeetingJoinActivity;
import com.syratix.ecim.meeting.ui.order.MemberSelectedAdapter;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Into a meeting: by its number, as an instant meeting, and by answering an invitation.
 */
public class JoinTest extends MeetingTestBase {

    /** The meeting messages waiting for the user (not connected: the other users act through the server). */
    private List<JsonObject> inbox(String userId) {
        // Keeps only the im_inbox rows whose userId matches and returns each row's message object
        // in store order, so get(0) is the first message delivered to that user; an empty list
        // means nothing arrived.
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject row : server.store.rows("im_inbox", r -> userId.equals(r.get("userId").getAsString()))) {
            messages.add(row.getAsJsonObject("message"));
        }
        return messages;
    }

    @Test
    public void joinByNumberTakesTheUserInOnceAndTellsTheOthers() throws Exception {
        Peer bob = new Peer("bob", "bob123");
        // Bob reserves the meeting with alice (u1) as a member and joins before her, which is why
        // alice's entry is read at index 1 of attendees below.
        String roomId = reserve(bob, "Budget", System.currentTimeMillis(), "\"u1\"");
        bob.ok("/conference/join", "{\"roomId\":\"" + roomId + "\",\"userId\":\"u2\",\"name\":\"Bob Li\",\"camera\":true,\"microphone\":true}");

        MeetingJoinActivity join = launch(MeetingJoinActivity.class, new Intent());
        // With the number field still empty, the join button starts disabled.
        assertFalse(join.findViewById(R.id.join_meeting).isEnabled());
        ((EditText) join.findViewById(R.id.meeting_id)).setText(roomId);
        // The field shows the typed number split into groups of three, three and the rest,
        // separated by spaces; for example, 123456789 reads "123 456 789".
        assertEquals(roomId.substring(0, 3) + " " + roomId.substring(3, 6) + " " + roomId.substring(6), text(join, R.id.meeting_id));
        // The camera starts off on this screen, so this single tap turns it on; the camera_view
        // and server camera checks below depend on it.
        click(join, R.id.camera_button);
        click(join, R.id.join_meeting);
        MeetingCenterActivity meeting = follow(join, MeetingCenterActivity.class);

        assertTrue(MeetingViewModel.getInstance().isInMeeting());
        assertEquals("Budget", text(meeting, R.id.meeting_title));
        assertEquals("会议号：" + roomId, text(meeting, R.id.meeting_id));
        assertTrue(bar(meeting, R.id.microphone_view).isSelected());
        assertTrue(bar(meeting, R.id.camera_view).isSelected());
        // Alice's server-side entry carries the camera state chosen on the join screen.
        JsonObject alice = server.store.find("meetings", "roomId", roomId).getAsJsonArray("attendees").get(1).getAsJsonObject();
        assertEquals("u1", alice.get("userId").getAsString());
        assertEquals(3, alice.get("role").getAsInt());
        assertTrue(alice.get("camera").getAsBoolean());
        // Bob (u2) is told of the change by a MemberChanged message addressed to the room, and its
        // content names u1.
        JsonObject joined = inbox("u2").get(0);
        assertEquals("RCM:MemberChanged", joined.get("objectName").getAsString());
        assertEquals(roomId, joined.get("targetId").getAsString());
        assertTrue(joined.get("content").getAsString().contains("\"userId\":\"u1\""));
        assertTrue(VideoViewManager.getInstance().containsKey("u1"));

        // A second join while in the meeting is refused.
        MeetingJoinActivity again = launch(MeetingJoinActivity.class,
                new Intent(app, MeetingJoinActivity.class).putExtra(Const.MEETING_ROOM_ID, roomId));
        // She is still in the meeting, so the second join only shows the refusal toast and starts
        // no screen.
        click(again, R.id.join_meeting);
        assertEquals("您正在会议中", lastToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aCallScreenWithoutAnInvitationClosesQuietly() {
        // With no invitation extras in the Intent, the call screen finishes during setup. stop
        // with destroy then tears it down through its controller and clears the base class's
        // bookkeeping.
        MeetingReceiveCallActivity call = launch(MeetingReceiveCallActivity.class, new Intent());
        assertTrue(call.isFinishing());
        stop(call, true);
    }

    @Test
    public void instantMeetingStartsNowWithTheAttendees() throws Exception {
        MeetingImmediateActivity immediate = launch(MeetingImmediateActivity.class, new Intent());
        RecyclerView members = immediate.findViewById(R.id.member_selected_recyclerview);
        ((MemberSelectedAdapter) members.getAdapter()).getData().get(0).performClick();
        ShadowActivity.IntentForResult select = shadowOf(immediate).getNextStartedActivityForResult();
        shadowOf(immediate).receiveResult(select.intent, Activity.RESULT_OK, picked(staff("u2", "Bob Li")));
        ((SwitchButton) immediate.findViewById(R.id.create_camera_button)).setChecked(true);
        click(immediate, R.id.reserve_meeting_action);
        MeetingCenterActivity meeting = follow(immediate, MeetingCenterActivity.class);

        // The instant meeting is the only row in meetings, so index 0 is this meeting. Its subject
        // is built from the creator's name, its state is already started, its start is not in the
        // future, and the creator u1 is listed before the picked u2.
        JsonObject created = server.store.table("meetings").get(0).getAsJsonObject();
        assertEquals("Alice Chen发起的会议", created.get("subject").getAsString());
        assertEquals("started", created.get("state").getAsString());
        assertTrue(created.get("startDt").getAsLong() <= System.currentTimeMillis());
        assertEquals("[\"u1\",\"u2\"]", created.get("memberUids").toString());
        assertEquals("会议号：" + created.get("roomId").getAsString(), text(meeting, R.id.meeting_id));
        assertTrue(bar(meeting, R.id.camera_view).isSelected());
        // The creator's role is 1, the same value the transfer test waits for when alice becomes
        // the admin.
        assertEquals(1, MeetingViewModel.getInstance().getMemberInfo().getValue().getRole().getValue());
    }

    @Test
    public void invitationRingsAndJoinsOrDeclines() throws Exception {
        Peer bob = new Peer("bob", "bob123");
        // The meeting is reserved with no members, so alice can only get in through the
        // invitation.
        String roomId = reserve(bob, "Budget", System.currentTimeMillis(), "");
        bob.ok("/conference/join", "{\"roomId\":\"" + roomId + "\",\"userId\":\"u2\",\"name\":\"Bob Li\",\"camera\":true,\"microphone\":true}");
        bob.ok("/conference/invite", "{\"roomId\":\"" + roomId + "\",\"memberUids\":[\"u1\"]}");
        // The invitation reaches alice's IM client, and the app itself starts the ringing screen
        // showing the inviter's name.
        MeetingReceiveCallActivity call = followFromApp(MeetingReceiveCallActivity.class);
        assertEquals("Bob Li", text(call, R.id.invite_name_text));
        click(call, R.id.cancel_call_action);
        // Declining leaves alice out of the meeting and opens no screen, so bob stays the only
        // attendee.
        idle();
        assertFalse(MeetingViewModel.getInstance().isInMeeting());
        assertNull(shadowOf(call).getNextStartedActivity());
        assertEquals(1, server.store.find("meetings", "roomId", roomId).getAsJsonArray("attendees").size());

        // A second invitation to the same room rings again. Joining this time finishes the call
        // screen, opens the meeting with the camera off and brings attendees to two.
        bob.ok("/conference/invite", "{\"roomId\":\"" + roomId + "\",\"memberUids\":[\"u1\"]}");
        call = followFromApp(MeetingReceiveCallActivity.class);
        click(call, R.id.join_call_action);
        MeetingCenterActivity meeting = follow(call, MeetingCenterActivity.class);
        assertTrue(call.isFinishing());
        assertEquals("Budget", text(meeting, R.id.meeting_title));
        assertFalse(bar(meeting, R.id.camera_view).isSelected());
        assertEquals(2, server.store.find("meetings", "roomId", roomId).getAsJsonArray("attendees").size());
    }

    /** The screen the app starts by itself (from the IM router), launched as the system would. */
    private <T extends Activity> T followFromApp(Class<T> type) {
        // Waits on the application's started-activity queue rather than a screen's, because the
        // ringing screen is started outside any activity. peek only tests the queue, and the
        // following get consumes that Intent.
        waitFor("a screen the app starts", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }
}
