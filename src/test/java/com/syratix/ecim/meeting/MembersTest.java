/*
 * Drives a running meeting screen under Robolectric against the test server. meetingWith reserves
 * a room with the admin account and opens the meeting activity as that account. It then joins the
 * other accounts through direct server calls and waits until the shared MeetingViewModel lists
 * them all. Tests act on member rows through row, option and confirm, and check results through
 * view state, the last toast and the server's store. They poll with waitFor because the server's
 * answers arrive asynchronously. roomId, meeting and members are set by meetingWith, so it must
 * run before row or option.
 */
package com.syratix.ecim.meeting;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.ui.widget.CustomDialog;

import com.google.gson.JsonObject;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;
import com.syratix.ecim.meeting.ui.view.MeetingMainScreenItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The member page (what only the admin may do, and how each role sees the rows) and the layouts of
 * the meeting screen: main screen, tiles, exchange and full screen.
 */
public class MembersTest extends MeetingTestBase {
    /**
     * Set by meetingWith, or directly by the late-comer test, and put into the raw join, leave and
     * approve request bodies.
     */
    private String roomId;
    private MeetingCenterActivity meeting;
    private RecyclerView members;

    /** Alice opens a meeting (so she is its admin) and the others join it. */
    private Peer[] meetingWith(String... accounts) throws Exception {
        // The admin account reserves the room with an empty member list at the current time, which
        // makes it the room's admin once it joins.
        roomId = reserve(new Peer("alice", "alice123"), "Budget", System.currentTimeMillis(), "");
        meeting = joinAsAlice(roomId);
        Peer[] peers = new Peer[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            peers[i] = new Peer(accounts[i], accounts[i] + "123");
            // Only the first joiner has its camera on, so in a three-person meeting the first peer
            // shows a live camera and the second starts with its camera off.
            peers[i].ok("/conference/join", "{\"roomId\":\"" + roomId + "\",\"camera\":" + (i == 0) + ",\"microphone\":true}");
        }
        // The + 1 counts the admin account itself; the member list is read only after this, so
        // every row exists.
        waitFor("the others", () -> MeetingViewModel.getInstance().getMemberList().getValue().size() == accounts.length + 1);
        ((ViewPager) meeting.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        // Read after the pager moves to page 1, where the member list lives.
        members = meeting.findViewById(R.id.member_list_view);
        return peers;
    }

    private View row(int index, int id) {
        rows(members);
        // index counts rows in the order rows reports them, with the admin account at 0.
        return members.getChildAt(index).findViewById(id);
    }

    private static void confirm() {
        // Presses the right button of the newest dialog; it throws a ClassCastException if the
        // newest dialog is not a CustomDialog.
        click(((CustomDialog) ShadowDialog.getLatestDialog()).mButtonRight);
    }

    /** Opens the options of the member's row and picks the one that shows the text. */
    private void option(int index, String choice) {
        click(row(index, R.id.option_view));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.selector_list_view);
        List<String> choices = rows(list);
        assertTrue(choice + " in " + choices, choices.contains(choice));
        click(list.getChildAt(choices.indexOf(choice)));
        confirm();
    }

    /**
     * Returns the ticket of the first INVITE message in the user's inbox, or null while none has
     * arrived, which lets waitFor poll on it.
     */
    private String ticketFor(String userId) {
        for (JsonObject row : server.store.rows("im_inbox", r -> userId.equals(r.get("userId").getAsString()))) {
            String content = row.getAsJsonObject("message").get("content").getAsString();
            if (content.contains("\"INVITE\"")) {
                // The content field holds JSON as a string, so it is parsed a second time to reach
                // the ticket.
                return new com.google.gson.JsonParser().parse(content).getAsJsonObject().get("ticket").getAsString();
            }
        }
        return null;
    }

    @Test
    public void adminControlsDevicesMutesAllAndLocks() throws Exception {
        // Index 1 is the second joiner, whose camera starts off.
        Peer carol = meetingWith("bob", "carol")[1];
        assertEquals(Arrays.asList("Alice Chen（我） 管理员", "Bob Li", "Carol Wang"), rows(members));
        // The admin's own row has its microphone control disabled and no options, while other
        // members' controls are enabled.
        assertFalse(row(0, R.id.microphone_view).isEnabled());
        assertEquals(View.INVISIBLE, row(0, R.id.option_view).getVisibility());
        assertTrue(row(1, R.id.microphone_view).isEnabled());
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.button_operate_layout).getVisibility());

        // Turning a member's microphone off is done at once; turning a camera on asks the member.
        click(row(1, R.id.microphone_view));
        // A selected microphone view means the microphone is off.
        waitFor("bob muted", () -> row(1, R.id.microphone_view).isSelected() && "已关闭该成员的麦克风".equals(lastToast()));
        // Selected here means the camera is off, as the join set it.
        assertTrue(row(2, R.id.camera_view).isSelected());
        click(row(2, R.id.camera_view));
        // Turning a camera on sends an INVITE with a ticket to that member (u3) instead of
        // switching it directly.
        waitFor("the request", () -> ticketFor("u3") != null && "已请求打开该成员的摄像头".equals(lastToast()));
        // Approval is made as the member, with the ticket from its inbox.
        carol.ok("/conference/device/approve", "{\"roomId\":\"" + roomId + "\",\"ticket\":\"" + ticketFor("u3") + "\"}");
        waitFor("carol's camera", () -> "对方同意了您的请求".equals(lastToast()));
        // After approval the camera view is no longer selected, so the camera is on.
        assertFalse(row(2, R.id.camera_view).isSelected());

        click(meeting, R.id.all_member_forbidden_action);
        confirm();
        waitFor("all muted", () -> row(2, R.id.microphone_view).isSelected() && "已全体静音".equals(lastToast()));
        // Muting everyone also mutes the admin's own bar.
        assertTrue(bar(meeting, R.id.microphone_view).isSelected());

        click(meeting, R.id.lock_meeting_action);
        confirm();
        waitFor("the lock", () -> text(meeting, R.id.lock_meeting_text).equals("解锁会议"));
        assertEquals("会议已锁定", lastToast());
        JsonObject refused = new Peer("dave", "dave123").call("/conference/join", "{\"roomId\":\"" + roomId + "\",\"camera\":false,\"microphone\":true}");
        // While the meeting is locked, a new join is answered with error code 10003 instead of
        // succeeding.
        assertEquals(10003, refused.get("code").getAsInt());
    }

    @Test
    public void adminSetsASpeakerRemovesAMemberAndHandsOver() throws Exception {
        meetingWith("bob", "carol");
        option(2, "设为主讲人");
        waitFor("the speaker", () -> "Carol Wang 成为了主讲人".equals(lastToast()));
        // The speaker tag is added after the name in the member's row.
        assertEquals("Carol Wang 主讲人", rows(members).get(2));
        click(row(2, R.id.option_view));
        // A speaker's options offer cancel-speaker in place of set-speaker. The sheet is read
        // directly here and then dismissed, since option would confirm a choice.
        assertEquals(Arrays.asList("设为管理员", "取消主讲人", "移出会议"), rows(ShadowDialog.getLatestDialog().findViewById(R.id.selector_list_view)));
        ShadowDialog.getLatestDialog().dismiss();

        option(2, "移出会议");
        waitFor("carol removed", () -> rows(members).size() == 2);
        assertEquals("已将 Carol Wang 移出会议", lastToast());
        // The removed member gets an inbox message with action 3, which MemberChangedAction maps
        // to KICK.
        assertFalse(server.store.rows("im_inbox", r -> r.get("userId").getAsString().equals("u3")
                && r.getAsJsonObject("message").get("content").getAsString().contains("\"action\":3")).isEmpty());

        option(1, "设为管理员");
        waitFor("the new admin", () -> "Bob Li 成为了会议管理员".equals(lastToast()));
        // After the handover, the admin tag moves to the other row.
        assertEquals(Arrays.asList("Alice Chen（我）", "Bob Li 管理员"), rows(members));
        // The admin-only controls go: the operate layout, the other rows' options and the
        // microphone control.
        assertEquals(View.GONE, meeting.findViewById(R.id.button_operate_layout).getVisibility());
        assertEquals(View.GONE, row(1, R.id.option_view).getVisibility());
        assertFalse(row(1, R.id.microphone_view).isEnabled());
    }

    @Test
    public void tilesSwitchToTheMainScreenExchangeAndGoFullScreen() throws Exception {
        // Six people in all: the admin plus five joiners, with peers[0] the first joiner and
        // peers[2] the third.
        Peer[] peers = meetingWith("bob", "carol", "dave", "erin", "frank");
        ((ViewPager) meeting.findViewById(R.id.main_view_pager)).setCurrentItem(0);
        RecyclerView tiles = meeting.findViewById(R.id.member_video_list);
        MeetingMainScreenItem main = meeting.findViewById(R.id.main_screen_video_view);
        // The main screen starts on the admin account (u1), and four tiles show the next joiners
        // in join order; the fifth joiner has no tile.
        assertEquals("u1", main.getData().getUserId());
        assertEquals(Arrays.asList("Bob Li", "Carol Wang", "Dave Zhang", "Erin Zhao"), tileNames(tiles));

        // Clicking a tile swaps its member with the main screen's, and the old main member takes
        // that tile's slot.
        click(tiles.getChildAt(0));
        assertEquals("u2", main.getData().getUserId());
        assertEquals(Arrays.asList("Alice Chen", "Carol Wang", "Dave Zhang", "Erin Zhao"), tileNames(tiles));

        // A long press offers the members no screen shows.
        tiles.getChildAt(1).performLongClick();
        idle();
        RecyclerView others = meeting.findViewById(R.id.exchange_member_list);
        // The exchange list holds only the one member shown neither on the main screen nor in a
        // tile.
        assertEquals(Arrays.asList("Frank Wu"), rows(others));
        click(others.getChildAt(0));
        // The chosen member replaces the long-pressed tile in the same slot.
        assertEquals(Arrays.asList("Alice Chen", "Frank Wu", "Dave Zhang", "Erin Zhao"), tileNames(tiles));

        click(meeting.findViewById(R.id.member_video_list_container).findViewById(R.id.main_screen_change_action));
        assertTrue(MeetingViewModel.getInstance().getFullScreen().getValue());
        // Full screen also asks for landscape, and the same action in the full-screen container
        // turns it off.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, meeting.getRequestedOrientation());
        click(meeting.findViewById(R.id.full_screen_container).findViewById(R.id.main_screen_change_action));
        assertFalse(MeetingViewModel.getInstance().getFullScreen().getValue());

        // A member who leaves frees the tile for one no screen shows; the main screen goes to a tile.
        peers[2].ok("/conference/leave", "{\"roomId\":\"" + roomId + "\"}");
        // The leaver's tile is removed, later tiles shift up, and the member with no screen is
        // appended at the end.
        waitFor("dave gone", () -> tileNames(tiles).equals(Arrays.asList("Alice Chen", "Frank Wu", "Erin Zhao", "Carol Wang")));
        peers[0].ok("/conference/leave", "{\"roomId\":\"" + roomId + "\"}");
        // When the main-screen member leaves, the first tile's member moves to the main screen.
        // With nobody left off screen, only three tiles remain.
        waitFor("bob gone", () -> "u1".equals(main.getData().getUserId()));
        assertEquals(Arrays.asList("Frank Wu", "Erin Zhao", "Carol Wang"), tileNames(tiles));
    }

    @Test
    public void aLateComerSeesHerselfInTheFirstTile() throws Exception {
        // Another account hosts, and all five others are in the room before the admin-less account
        // joins last.
        roomId = reserve(new Peer("bob", "bob123"), "Budget", System.currentTimeMillis(), "");
        for (String account : new String[]{"bob", "carol", "dave", "erin", "frank"}) {
            new Peer(account, account + "123").ok("/conference/join", "{\"roomId\":\"" + roomId + "\",\"camera\":false,\"microphone\":true}");
        }
        meeting = joinAsAlice(roomId);
        RecyclerView tiles = meeting.findViewById(R.id.member_video_list);
        waitFor("the tiles", () -> tileNames(tiles).size() == 4);
        // Although this account joined last, its own tile comes first.
        assertEquals("Alice Chen", tileNames(tiles).get(0));
    }

    private static List<String> tileNames(RecyclerView tiles) {
        List<String> names = new java.util.ArrayList<>();
        for (String row : rows(tiles)) {
            // Trimmed so that names compare without the whitespace around a tile's text.
            names.add(row.trim());
        }
        return names;
    }
}
