/*
 * Each form is opened the way a user opens it: the add button of my applications, then the kind
 * chosen from its list, then the form the list screen starts. Dates and times are set with pick
 * and choices with choose. After submitting, the test waits until the server's approvals list has
 * grown by one and then reads the new entry's block. Each wait expects one more than the approvals
 * already present, so the new entry is always read at the last index.
 */
package com.syratix.ecim.attendance;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syratix.ecim.attendance.ui.apply.ApplyLeaveAttActivity;
import com.syratix.ecim.attendance.ui.apply.ApplyOutAttActivity;
import com.syratix.ecim.attendance.ui.apply.ApplyOvertimeActivity;
import com.syratix.ecim.attendance.ui.apply.MyApplyListActivity;
import com.syratix.ecim.attendance.ui.locationchoose.NearLocationChooseActivity;
import com.syratix.ecim.attendance.weight.ItemComponentView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10, 11 and 12: the leave (by day and by hour, its type and balance), overtime (its window
 * from the server) and out-work (dates and a chosen place) forms, opened from my applications.
 */
public class ApplyFormsTest extends ApprovalTestBase {

    /** The form the "+" of my applications opens for the kind. */
    private <T extends Activity> T open(String kind, Class<T> form) {
        // A fresh list screen is launched for each opening, so forms opened one after another each
        // come from their own list screen.
        MyApplyListActivity mine = launch(MyApplyListActivity.class, new Intent(app, MyApplyListActivity.class));
        mine.findViewById(R.id.apply_button).performClick();
        choose(kind);
        return follow(mine, form);
    }

    private static ItemComponentView item(Activity form, int id) {
        // The generic findViewById returns the ItemComponentView directly, with no cast.
        return form.findViewById(id);
    }

    private JsonObject applied(int index, String block) {
        // Reads one block of an approval entry, named after the kind of form, for example
        // leave_apply.
        return approvals().get(index).getAsJsonObject(block);
    }

    @Test
    public void leaveByDayAndByHourWithItsTypeAndBalance() {
        // Before the first submission the approval count is two, as that submission brings it to
        // three.
        seed(3, 4, overtime(today().minusDays(3), 4));
        loginWithRule("alice", "a1");

        ApplyLeaveAttActivity byDay = open("请假", ApplyLeaveAttActivity.class);
        item(byDay, R.id.la_start_date).performClick();
        pick(today(), 0);
        item(byDay, R.id.la_end_date).performClick();
        pick(today(), 0);
        // The same start and end day counts as one whole day.
        assertEquals("1天", item(byDay, R.id.la_leave_time_length).getDetail());
        item(byDay, R.id.la_leave_vacation_type).performClick();
        choose("年假");
        // The balance loads from the server after the type is chosen, so the test waits for it.
        waitFor("the balance", () -> text(byDay.findViewById(R.id.vacation_remaining_length)).equals("剩余 5"));
        item(byDay, R.id.la_reason).setEditText("Family visit");
        byDay.findViewById(R.id.confirm_button).performClick();
        waitFor("the leave by day", () -> approvals().size() == 3);
        JsonObject leave = applied(2, "leave_apply");
        assertEquals(today().format(DAY), leave.get("start_date").getAsString());
        assertEquals(today().format(DAY), leave.get("end_date").getAsString());
        // A day leave is sent as duration 1 with duration type 1, and the chosen type as reason
        // type 1.
        assertEquals(1, leave.get("duration").getAsInt());
        assertEquals(1, leave.get("duration_type").getAsInt());
        assertEquals(1, leave.get("reason_type").getAsInt());
        assertEquals("Family visit", leave.get("reason_detail").getAsString());
        waitFor("the form to close", byDay::isFinishing);

        ApplyLeaveAttActivity byHour = open("请假", ApplyLeaveAttActivity.class);
        byHour.findViewById(R.id.la_leave_type_hour).performClick();
        item(byHour, R.id.la_start_date).performClick();
        // In hour mode the hour argument matters: 9 to 12 gives 12 - 9 = 3 hours.
        pick(today(), 9);
        item(byHour, R.id.la_end_date).performClick();
        pick(today(), 12);
        assertEquals("3小时", item(byHour, R.id.la_leave_time_length).getDetail());
        item(byHour, R.id.la_leave_vacation_type).performClick();
        choose("调休");
        waitFor("the time off left", () -> text(byHour.findViewById(R.id.vacation_remaining_length)).equals("剩余 4"));
        item(byHour, R.id.la_reason).setEditText("Dentist");
        byHour.findViewById(R.id.confirm_button).performClick();
        waitFor("the leave by hour", () -> approvals().size() == 4);
        leave = applied(3, "leave_apply");
        assertEquals(today().format(DAY), leave.get("start_date").getAsString());
        assertEquals(today().format(DAY), leave.get("end_date").getAsString());
        // The hour leave is sent as duration 3 with duration type 2, and the other chosen type as
        // reason type 2.
        assertEquals(3, leave.get("duration").getAsInt());
        assertEquals(2, leave.get("duration_type").getAsInt());
        assertEquals(2, leave.get("reason_type").getAsInt());
    }

    @Test
    public void overtimeWithTheWindowFromTheServer() {
        // Off work is at 18 * 3600 = 64800 seconds, which is 18:00, the start of the window.
        rule().addProperty("off_work_sec", 18 * 3600);
        clocked(today(), 21, "1");
        loginWithRule("alice", "a1");

        ApplyOvertimeActivity form = open("加班", ApplyOvertimeActivity.class);
        item(form, R.id.ov_date).performClick();
        pick(today(), 0);
        // The window is filled in from the server after the date is picked: it starts at the
        // rule's 18:00 and ends at 21, the hour passed to clocked.
        waitFor("the window", () -> item(form, R.id.ov_time_duration).getDetail().equals("18:00 - 21:00"));
        assertEquals("3小时", item(form, R.id.ov_time_length).getDetail());
        item(form, R.id.ov_content).setEditText("Release night");
        form.findViewById(R.id.confirm_button).performClick();
        waitFor("the overtime", () -> approvals().size() == 2);
        JsonObject overtime = applied(1, "overtime_apply");
        assertEquals(today().format(DAY), overtime.get("date").getAsString());
        assertEquals(3, overtime.get("duration").getAsInt());
        assertEquals(0, overtime.get("date_type").getAsInt());
        // Epoch milliseconds modulo 86400000 give the UTC time of day: 18 * 3600000 = 64800000
        // stands for 18:00.
        assertEquals(18 * 3600000L, overtime.get("start_time").getAsLong() % 86400000L);
        assertEquals(21 * 3600000L, overtime.get("end_time").getAsLong() % 86400000L);
        assertEquals("Release night", overtime.get("reason_detail").getAsString());
        waitFor("the form to close", form::isFinishing);
    }

    @Test
    public void outWorkWithDatesAndAChosenPlace() {
        loginWithRule("alice", "a1");
        // The list of places is looked up near this position.
        standAt(39.9081, 116.4601);
        ApplyOutAttActivity form = open("外出", ApplyOutAttActivity.class);
        LocalDate tomorrow = today().plusDays(1);
        item(form, R.id.oa_start_date).performClick();
        pick(today(), 0);
        item(form, R.id.oa_end_date).performClick();
        pick(tomorrow, 0);

        item(form, R.id.oa_address).performClick();
        // The address item starts the chooser for a result, and the chooser is launched here from
        // that same intent.
        ShadowActivity.IntentForResult toChooser = shadowOf(form).getNextStartedActivityForResult();
        NearLocationChooseActivity chooser = launch(NearLocationChooseActivity.class, toChooser.intent);
        RecyclerView places = chooser.findViewById(R.id.location_list_view);
        waitFor("the places", () -> places.getAdapter().getItemCount() > 0);
        List<String> rows = rows(places);
        int cafe = 0;
        // Finds the first row whose text starts with the place name. If no row matches, the index
        // runs past the end of the list and get throws.
        while (!rows.get(cafe).startsWith("Plaza Cafe")) {
            cafe++;
        }
        // getChildAt uses the index found in rows, so the click lands on that place's view.
        places.getChildAt(cafe).performClick();
        chooser.findViewById(R.id.location_tv_nav_option).performClick();
        // The two screens are driven separately, so the chooser's result code and intent are
        // handed back to the form by hand.
        shadowOf(form).receiveResult(toChooser.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Plaza Cafe", item(form, R.id.oa_address).getDetail());

        item(form, R.id.oa_name).setEditText("Contract talks");
        item(form, R.id.oa_visitor).setEditText("ACME");
        form.findViewById(R.id.confirm_button).performClick();
        waitFor("the out-work", () -> approvals().size() == 2);
        JsonObject outWork = applied(1, "outwork_apply");
        assertEquals(today().format(DAY), outWork.get("start_date").getAsString());
        assertEquals(tomorrow.format(DAY), outWork.get("end_date").getAsString());
        assertEquals("Plaza Cafe", outWork.get("loc_title").getAsString());
        assertEquals("90 Jianguo Road", outWork.get("loc_detail").getAsString());
        // The latitude is the chosen place's, not the 39.9081 the user stands at, and it is
        // compared within 1e-6.
        assertEquals(39.9083, Double.parseDouble(outWork.get("loc_latitude").getAsString()), 1e-6);
        assertEquals("Contract talks", outWork.get("outwork_name").getAsString());
        assertEquals("ACME", outWork.get("customer").getAsString());
        waitFor("the form to close", form::isFinishing);
    }
}
