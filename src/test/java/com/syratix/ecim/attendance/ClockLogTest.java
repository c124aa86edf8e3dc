/*
 * Seeds the server's checkins table with one day of records, logs in, and drives the clock-log
 * screens through their views as a user would. Each test calls aDay before login, so the records
 * already exist when the screens first query the server. openLog then waits until the day's detail
 * has loaded. From there, follow checks that the expected screen was started and launches it, so
 * the tests walk from the log to the month statistics and then to the per-status day list or the
 * month's map, in that order.
 */
package com.syratix.ecim.attendance;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.ui.widget.EasicStateButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.syratix.ecim.attendance.ui.clockon.clocklog.ClockLogActivity;
import com.syratix.ecim.attendance.ui.clockon.clocklog.ClockLogDetailActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.PersonalClockLogDetailActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.PersonalMonthLogActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.PersonalMonthOutLogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 4 to 7: the clock log's month calendar with its marks and a day's detail, then the month's
 * statistics, their detail list and the month's out-of-office map.
 */
public class ClockLogTest extends AttendanceTestBase {
    /**
     * Milliseconds in one hour, used to place a record at an hour after today's UTC midnight.
     */
    private static final long HOUR = 3600_000L;

    /** A record of today at the hour (the rule's wall-clock time, which the app shows in UTC). */
    private void record(String recordType, String workdayType, int hour, int status, JsonObject location) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonObject record = new JsonObject();
        record.addProperty("user_id", "u1");
        record.addProperty("date", today.format(DateTimeFormatter.BASIC_ISO_DATE));
        record.addProperty("record_type", recordType);
        record.addProperty("workday_checkin_type", workdayType);
        // Epoch millis of today's UTC midnight plus the hour; hour 17 adds 61,200,000 ms. The base
        // sets the default zone to UTC, so the screens show 17:00.
        record.addProperty("checkin_time", today.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() + hour * HOUR);
        record.addProperty("checkin_status", status);
        // Only a record of type "1" gets a note; every other record carries an empty note.
        record.addProperty("note", recordType.equals("1") ? "Met the buyer" : "");
        if (location != null) {
            record.add("location", location);
        }
        // Writes into the server's store directly, so it must run before any screen asks for the
        // day.
        server.store.insert("checkins", record);
    }

    /**
     * Seeds three records for today: a type "0" record with workday type "0" at 9:00 and status 0,
     * a type "1" record at 11:00 with the place below, and a type "0" record with workday type "1"
     * at 17:00 and status 2. The tests expect the 17:00 record to count as leaving early.
     */
    private void aDay() {
        JsonObject plaza = new JsonObject();
        plaza.addProperty("loc_latitude", 39.908);
        plaza.addProperty("loc_longitude", 116.46);
        plaza.addProperty("loc_title", "Customer Plaza");
        plaza.addProperty("loc_detail", "88 Jianguo Road");
        record("0", "0", 9, 0, null);
        record("1", "", 11, 0, plaza);
        record("0", "1", 17, 2, null);
    }

    private ClockLogActivity openLog() {
        Intent intent = new Intent(app, ClockLogActivity.class).putExtra("staff_id", "");
        ClockLogActivity log = launch(ClockLogActivity.class, intent);
        EasicStateButton mend = log.findViewById(R.id.header_mend_status);
        // The mend-status header turning visible is the sign that the day's detail came back from
        // the server; asserting before it would read empty views.
        waitFor("the day's detail", () -> mend.getVisibility() == View.VISIBLE);
        return log;
    }

    @Test
    public void theMonthCalendarMarksTheDayAndShowsItsDetail() {
        aDay();
        login("alice", "a1");
        ClockLogActivity log = openLog();
        CalendarView calendar = log.findViewById(R.id.calendarView);
        // Today is the selected day, and its first calendar mark must have type 2.
        assertEquals(2, calendar.getSelectedCalendar().getSchemes().get(0).getType());
        assertTrue(text(log.findViewById(R.id.clock_layout_1)).startsWith("上班打卡 09:00"));
        assertTrue(text(log.findViewById(R.id.clock_layout_2)).startsWith("下班打卡（早退） 17:00"));
        assertEquals("申请补卡", text(log.findViewById(R.id.header_mend_status)));
        RecyclerView outs = log.findViewById(R.id.clock_log_recycler_view);
        // The out-of-office row is expected at index 1, as its time followed by the place title;
        // the failure message lists every row.
        assertTrue(rows(outs).toString(), rows(outs).get(1).startsWith("11:00 Customer Plaza"));

        // The second clock row is the 17:00 record, so its detail screen must show that time.
        log.findViewById(R.id.clock_layout_2).performClick();
        ClockLogDetailActivity detail = follow(log, ClockLogDetailActivity.class);
        assertTrue(text(detail.findViewById(R.id.clock_detail_time)).startsWith("17:00"));
    }

    @Test
    public void theMonthsStatisticsCountTheDay() {
        aDay();
        login("alice", "a1");
        ClockLogActivity log = openLog();
        log.findViewById(R.id.clock_log_tv_nav_option).performClick();
        PersonalMonthLogActivity month = follow(log, PersonalMonthLogActivity.class);
        // The early-leave count reaching "1" is the sign that the summary has loaded.
        waitFor("the summary", () -> text(month.findViewById(R.id.level_month_logs)).equals("1"));
        assertEquals("0", text(month.findViewById(R.id.late_month_logs)));
        // every earlier workday of the month was missed, today was left early
        int day = LocalDate.now(ZoneOffset.UTC).getDayOfMonth();
        // On the 15th of a month this expects 14.
        assertEquals(String.valueOf(day - 1), text(month.findViewById(R.id.miss_card_month_logs)));
        // Expected to equal the day of the month, such as 15 on the 15th: the 14 missed days plus
        // today's early leave.
        assertEquals(String.valueOf(day), text(month.findViewById(R.id.no_add_card_logs)));
        // The count's label sits in the parent view, so the parent's whole text is compared.
        assertEquals("外勤 1 次", text((View) month.findViewById(R.id.out_card_logs).getParent()));

        // the early days, as a list
        month.findViewById(R.id.level_month_log_view).performClick();
        PersonalClockLogDetailActivity early = follow(month, PersonalClockLogDetailActivity.class);
        RecyclerView days = early.findViewById(R.id.person_log_list_view);
        waitFor("the early days", () -> days.getAdapter().getItemCount() == 1);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // The row is built from today's month and day number: month 3, day 5 gives 3月5日 followed
        // by the status text.
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日 早退", rows(days).get(0));

        // the month's out-of-office clocks on a map
        month.findViewById(R.id.out_card_logs).performClick();
        PersonalMonthOutLogActivity map = follow(month, PersonalMonthOutLogActivity.class);
        com.amap.api.maps.MapView view = map.findViewById(R.id.out_log_location_map);
        // The map moves its camera asynchronously, so the test polls until the centre reaches the
        // seeded place's latitude within 1e-6.
        waitFor("the out-of-office map", () -> Math.abs(view.getMap().getCameraPosition().target.latitude - 39.908) < 1e-6);
        assertEquals(116.46, view.getMap().getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void aStatusWithoutDaysEmptiesTheDetailList() {
        aDay();
        login("alice", "a1");
        ClockLogActivity log = openLog();
        log.findViewById(R.id.clock_log_tv_nav_option).performClick();
        PersonalMonthLogActivity month = follow(log, PersonalMonthLogActivity.class);
        waitFor("the summary", () -> text(month.findViewById(R.id.level_month_logs)).equals("1"));
        month.findViewById(R.id.level_month_log_view).performClick();
        PersonalClockLogDetailActivity early = follow(month, PersonalClockLogDetailActivity.class);
        RecyclerView days = early.findViewById(R.id.person_log_list_view);
        // The adapter's backing data list is read, so emptiness is judged on the data rather than
        // on the rows drawn.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) days.getAdapter();
        waitFor("the early days", () -> adapter.getData().size() == 1);

        // no day of the month was late
        early.findViewById(R.id.detail_type_selector).performClick();
        // The selector click opens a bottom sheet, which is the latest dialog shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView choices = sheet.findViewById(R.id.selector_list_view);
        List<String> rows = rows(choices);
        // The position of the label in the shown rows is used as a child index, which relies on
        // every choice row being laid out as a child.
        choices.getChildAt(rows.indexOf("迟到")).performClick();
        sheet.findViewById(R.id.bottom_confirm).performClick();
        // Confirming a status with no days in the month must clear the list's data.
        waitFor("no late days", () -> adapter.getData().isEmpty());
    }
}
