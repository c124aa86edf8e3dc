/*
 * Exercises the reserved-meeting screens, launched as the signed-in account u1, against the test
 * server's data. Meetings are first created through reserve as some account. An activity is then
 * launched and driven by clicks, and checked through view text, toasts, started intents and the
 * server's store. The detail screen is the hub: open loads it and waits for its data, and
 * chooseInSheet picks from its action sheet. follow reaches the edit and device screens it starts.
 * Time pickers are driven by pickTime, which turns each wheel and informs the wheel's listener,
 * and tomorrowAt produces the whole-hour times used throughout.
 */
package com.syratix.ecim.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.EasicWheelView;
import cn.rongcloud.rce.base.ui.widget.SwitchButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syratix.ecim.meeting.ui.MeetingHomeActivity;
import com.syratix.ecim.meeting.ui.join.MeetingJoinActivity;
import com.syratix.ecim.meeting.ui.order.DeviceAddActivity;
import com.syratix.ecim.meeting.ui.order.MeetingDetailActivity;
import com.syratix.ecim.meeting.ui.order.MeetingEditActivity;
import com.syratix.ecim.meeting.ui.order.MeetingOrderActivity;
import com.syratix.ecim.meeting.ui.order.MemberSelectedAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reserved meetings: the list by day, reserving, the detail, editing, cancelling and the devices
 * bound to a meeting.
 */
public class ReserveTest extends MeetingTestBase {

    /**
     * Returns local time days ahead of now at hour:00:00.000. For example, (1, 15) is tomorrow at
     * 15:00 and (3, 14) is three days ahead at 14:00.
     */
    private static long tomorrowAt(int days, int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static String header(long time) {
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting one indexes the
        // weekday array; a Monday gives index 1.
        return new SimpleDateFormat("MM月dd日").format(day.getTime()) + weekdays[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    @Test
    public void listShowsTheUsersMeetingsUnderTheirDays() throws Exception {
        Peer bob = new Peer("bob", "bob123");
        // Three meetings include u1 and one does not. u1 should see three meeting rows under two
        // day headers, which accounts for the count of 5.
        String late = reserve(bob, "Budget", tomorrowAt(1, 15), "\"u1\"");
        String early = reserve(bob, "Standup", tomorrowAt(1, 9), "\"u1\"");
        String next = reserve(bob, "Review", tomorrowAt(2, 10), "\"u1\"");
        reserve(bob, "Without Alice", tomorrowAt(1, 11), "\"u3\"");

        MeetingHomeActivity home = launch(MeetingHomeActivity.class, new Intent());
        RecyclerView list = home.findViewById(R.id.order_meeting_recyclerview);
        // The meeting without u1 must not be listed.
        waitFor("the list", () -> list.getAdapter().getItemCount() == 5);

        List<String> rows = rows(list);
        assertEquals(header(tomorrowAt(1, 9)), rows.get(0));
        // Within a day, rows are sorted by start time, not by reservation order. The expected text
        // assumes reserve books one hour.
        assertEquals("Standup 会议号：" + early + " 09:00 - 10:00 主持人：Bob Li 加入", rows.get(1));
        assertEquals("Budget 会议号：" + late + " 15:00 - 16:00 主持人：Bob Li 加入", rows.get(2));
        assertEquals(header(tomorrowAt(2, 10)), rows.get(3));
        assertTrue(rows.get(4).startsWith("Review 会议号：" + next));

        // A row click opens the detail, while the join button opens the join screen, each carrying
        // the room id.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(early, detail.getStringExtra(Const.MEETING_ROOM_ID));
        click(list.getChildAt(4).findViewById(R.id.join_meeting));
        Intent join = shadowOf(home).getNextStartedActivity();
        assertEquals(MeetingJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(next, join.getStringExtra(Const.MEETING_ROOM_ID));
    }

    @Test
    public void reserveChecksTimesAddsAttendeesAndAGroup() throws Exception {
        MeetingOrderActivity order = launch(MeetingOrderActivity.class, new Intent());
        // The default subject is built from the user's name.
        assertEquals("Alice Chen发起的会议", text(order, R.id.meeting_subject_edit_text));
        SwitchButton group = order.findViewById(R.id.create_switch_button);
        group.setChecked(true);
        // With only the user as attendee, the switch snaps back and a toast explains that more
        // than two attendees are needed.
        assertFalse(group.isChecked());
        assertEquals("参会人多于两人才能创建群组", lastToast());

        // A start after the end is refused, and the start stays.
        String start = text(order, R.id.start_date_view);
        long end = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(text(order, R.id.end_date_view)).getTime();
        // Asks for a start ten minutes after the shown end.
        pickTime(order, R.id.start_date_selected_view, end + 600_000L);
        assertEquals("结束时间必须晚于开始时间", lastToast());
        assertEquals(start, text(order, R.id.start_date_view));
        long later = tomorrowAt(3, 14);
        // The end moves first, because a start beyond the current end would be refused as above.
        pickTime(order, R.id.end_date_selected_view, later);
        pickTime(order, R.id.start_date_selected_view, later - 1800_000L);
        // The start field shows the chosen time in the same yyyy年MM月dd日 HH:mm format used to parse
        // the end.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(later - 1800_000L), text(order, R.id.start_date_view));

        // Attendees come from the picker, which already knows who is in.
        RecyclerView members = order.findViewById(R.id.member_selected_recyclerview);
        ((MemberSelectedAdapter) members.getAdapter()).getData().get(0).performClick();
        // The picker is started for a result through an implicit action built from the package
        // name. The user's own id is passed as un-checkable.
        ShadowActivity.IntentForResult select = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(app.getPackageName() + ".MemberSelect", select.intent.getAction());
        assertEquals(Arrays.asList("u1"), select.intent.getStringArrayListExtra(Const.UN_CHECKABLE_IDS));
        shadowOf(order).receiveResult(select.intent, Activity.RESULT_OK, picked(staff("u2", "Bob Li"), staff("u3", "Carol Wang")));
        // The count includes the user, so two picks give 3.
        assertEquals("参会人（3）", text(order, R.id.has_selected_member));
        group.setChecked(true);
        // With three attendees, the group switch now stays on.
        assertTrue(group.isChecked());
        ((EditText) order.findViewById(R.id.meeting_subject_edit_text)).setText("Plan");

        click(order, R.id.reserve_meeting_action);
        waitFor("the reservation", order::isFinishing);
        assertEquals("会议已预约", lastToast());
        JsonObject meeting = server.store.table("meetings").get(0).getAsJsonObject();
        assertEquals("Plan", meeting.get("subject").getAsString());
        assertEquals(later - 1800_000L, meeting.get("startDt").getAsLong());
        assertEquals(later, meeting.get("endDt").getAsLong());
        // Stored members put the user first, then the picks in reverse of the order returned.
        assertEquals("[\"u1\",\"u3\",\"u2\"]", meeting.get("memberUids").toString());
        JsonObject chat = server.store.find("groups", "id", meeting.get("groupId").getAsString());
        // The created chat group has the same members in the same order.
        assertEquals("[\"u1\",\"u3\",\"u2\"]", chat.get("members").toString());
    }

    @Test
    public void detailShowsTheMeetingAndOnlyItsHostMayEditOrCancelIt() throws Exception {
        Peer bob = new Peer("bob", "bob123");
        // The meeting is hosted by another account with u1 invited. The attendee count of 3 in the
        // detail includes the host.
        String roomId = reserve(bob, "Budget", tomorrowAt(1, 15), "\"u1\",\"u3\"");
        MeetingDetailActivity detail = open(roomId);
        assertEquals("Budget", text(detail, R.id.meeting_subject_text));
        assertEquals("会议号：" + roomId, text(detail, R.id.meeting_id_text));
        assertEquals("参会人（3）", text(detail, R.id.has_selected_member));
        assertEquals("未创建会议群组", text(detail, R.id.meeting_has_create_group));
        // The edit/cancel action is hidden because u1 is not the host.
        assertEquals(View.GONE, detail.findViewById(R.id.rcm_right_action_two).getVisibility());

        click(detail, R.id.timely_meeting_action);
        // Joining from the detail starts an activity carrying the room id.
        assertEquals(roomId, shadowOf(detail).getNextStartedActivity().getStringExtra(Const.MEETING_ROOM_ID));
    }

    @Test
    public void editChangesTheMeeting() throws Exception {
        // Reserved by u1 itself, so the detail offers the edit/cancel sheet.
        String roomId = reserve(new Peer("alice", "alice123"), "Budget", tomorrowAt(1, 15), "\"u2\"");
        MeetingDetailActivity detail = open(roomId);
        chooseInSheet(detail, R.id.rcm_right_action_two, "编辑会议");
        MeetingEditActivity edit = follow(detail, MeetingEditActivity.class);
        assertEquals("Budget", text(edit, R.id.meeting_subject_edit_text));
        // Two attendees: the host and u2.
        assertEquals("参会人（2）", text(edit, R.id.has_selected_member));
        ((EditText) edit.findViewById(R.id.meeting_subject_edit_text)).setText("Budget 2");
        pickTime(edit, R.id.end_date_selected_view, tomorrowAt(1, 17));

        click(edit, R.id.save_meeting_action);
        waitFor("the edit", edit::isFinishing);
        assertEquals("会议已保存", lastToast());
        // The still-open detail reloads after the edit and shows the new subject.
        waitFor("the detail again", () -> text(detail, R.id.meeting_subject_text).equals("Budget 2"));
        assertEquals("参会人（2）", text(detail, R.id.has_selected_member));
        assertEquals(tomorrowAt(1, 17), server.store.find("meetings", "roomId", roomId).get("endDt").getAsLong());
    }

    @Test
    public void cancelEndsTheMeeting() throws Exception {
        String roomId = reserve(new Peer("alice", "alice123"), "Budget", tomorrowAt(1, 15), "\"u2\"");
        MeetingDetailActivity detail = open(roomId);
        chooseInSheet(detail, R.id.rcm_right_action_two, "取消会议");
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定取消该会议吗？", confirm.mContent.getText().toString());
        click(confirm.mButtonRight);
        waitFor("the cancel", detail::isFinishing);
        assertEquals("会议已取消", lastToast());
        assertEquals("canceled", server.store.find("meetings", "roomId", roomId).get("state").getAsString());
        // After cancelling, u2's meeting list, queried through another account, has no items.
        assertEquals(0, new Peer("bob", "bob123").ok("/conference/list/u2", null)
                .getAsJsonObject("result").getAsJsonArray("items").size());
    }

    @Test
    public void devicesAreAddedByNameAndUnboundByWhoAddedThem() throws Exception {
        String roomId = reserve(new Peer("bob", "bob123"), "Budget", tomorrowAt(1, 15), "\"u1\"");
        MeetingDetailActivity detail = open(roomId);
        click(detail, R.id.add_devices_layout);
        DeviceAddActivity add = follow(detail, DeviceAddActivity.class);
        RecyclerView devices = add.findViewById(R.id.devices_recyclerview);
        // The device list starts with two devices; typing "502" narrows it to one.
        waitFor("the devices", () -> devices.getAdapter().getItemCount() == 2);
        ((EditText) add.findViewById(R.id.search_edit_text)).setText("502");
        waitFor("the search", () -> devices.getAdapter().getItemCount() == 1);
        // A device row shows its name followed by 编号： and its number.
        assertEquals(Arrays.asList("Room 502 camera 编号：MT-502"), rows(devices));
        click(devices.getChildAt(0));
        assertEquals("Room 502 camera", text(add, R.id.meeting_join_name));
        ((EditText) add.findViewById(R.id.meeting_join_name)).setText("Finance camera");
        // Submits through the activity method directly rather than by clicking the navigation
        // option.
        add.onOptionTextClick();
        waitFor("the binding", add::isFinishing);

        RecyclerView bound = detail.findViewById(R.id.devices_recyclerview);
        // The detail lists a bound device as its chosen name with its number in brackets.
        assertEquals(Arrays.asList("Finance camera (MT-502)"), rows(bound));
        JsonArray assets = server.store.find("meetings", "roomId", roomId).getAsJsonArray("assets");
        // The binding records u1, the account that added it, as assetUserId.
        assertEquals("u1", assets.get(0).getAsJsonObject().get("assetUserId").getAsString());
        click(bound.getChildAt(0).findViewById(R.id.delete_device));
        waitFor("the unbinding", () -> bound.getAdapter().getItemCount() == 0);
        // The assets array read before the delete is empty afterwards.
        assertEquals(0, assets.size());
    }

    @Test
    public void aNewSearchDropsTheChosenDeviceAndDisablesSubmit() throws Exception {
        String roomId = reserve(new Peer("bob", "bob123"), "Budget", tomorrowAt(1, 15), "\"u1\"");
        MeetingDetailActivity detail = open(roomId);
        click(detail, R.id.add_devices_layout);
        DeviceAddActivity add = follow(detail, DeviceAddActivity.class);
        RecyclerView devices = add.findViewById(R.id.devices_recyclerview);
        waitFor("the devices", () -> devices.getAdapter().getItemCount() == 2);
        rows(devices);
        click(devices.getChildAt(0));
        View submit = add.findViewById(cn.rongcloud.rce.base.R.id.tv_nav_option);
        // Submit is enabled only while a device is chosen.
        assertTrue(submit.isEnabled());
        ((EditText) add.findViewById(R.id.search_edit_text)).setText("502");
        waitFor("the search", () -> devices.getAdapter().getItemCount() == 1);
        // A new search clears the choice, so submit turns off again.
        assertFalse(submit.isEnabled());
    }

    private MeetingDetailActivity open(String roomId) {
        MeetingDetailActivity detail = launch(MeetingDetailActivity.class,
                new Intent(app, MeetingDetailActivity.class).putExtra(Const.MEETING_ROOM_ID, roomId));
        // The id text is empty until the meeting has loaded, so waiting on it makes later reads
        // see real data.
        waitFor("the detail", () -> !text(detail, R.id.meeting_id_text).isEmpty());
        return detail;
    }

    /** Opens the sheet with the view and picks the row that shows the text. */
    private static void chooseInSheet(Activity activity, int id, String row) {
        click(activity, id);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.selector_list_view);
        int index = rows(list).indexOf(row);
        assertTrue(row + " in " + rows(list), index >= 0);
        click(list.getChildAt(index));
    }

    /** Opens the time picker of the row and turns its wheels to the time, then confirms. */
    private static void pickTime(Activity activity, int row, long time) throws Exception {
        click(activity, row);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        int[] wheels = {cn.rongcloud.rce.base.R.id.base_picker_year, cn.rongcloud.rce.base.R.id.base_picker_month,
                cn.rongcloud.rce.base.R.id.base_picker_day, cn.rongcloud.rce.base.R.id.base_picker_hour,
                cn.rongcloud.rce.base.R.id.base_picker_minute};
        // Calendar.MONTH counts from zero, hence the + 1.
        int[] values = {target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, target.get(Calendar.DAY_OF_MONTH),
                target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE)};
        // The wheel's listener sits in the private mListener field, so it is read reflectively.
        Field listener = EasicWheelView.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (int i = 0; i < wheels.length; i++) {
            EasicWheelView wheel = picker.findViewById(wheels[i]);
            // Year, month and day items are unpadded and hour and minute are two digits, so March
            // 9 at 09:05 looks for "3", "9", "09" and "05". The assertion fails if a wheel lacks
            // the value.
            int index = wheel.getItems().indexOf(i < 3 ? String.valueOf(values[i]) : String.format("%02d", values[i]));
            assertTrue("no " + values[i] + " in " + wheel.getItems(), index >= 0);
            // After setting the index, the same index is passed to the listener so the picker
            // records the choice as if the wheel were turned.
            wheel.setSelectedIndex(index);
            ((EasicWheelView.OnItemSelectListener) listener.get(wheel)).onSelected(index);
        }
        click(picker.findViewById(cn.rongcloud.rce.base.R.id.base_picker_confirm));
    }
}
