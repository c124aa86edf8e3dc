/*
 * Exercises the month's list of un-mended days, the single and batch fill-card forms it opens, and
 * the fill card offered from one day's clock log. openUnmended makes Monday the rule's only
 * workday and logs in, so each Monday of last month shows as a missed day; both list tests start
 * from it and then read what the forms wrote through approvals(). The remaining-count label falls
 * by one for each application sent: from 3 to 2 after one, and to 1 after two. The clock-log test
 * changes the JVM default time zone before logging in, so "yesterday" is worked out in the rule's
 * zone.
 */
package com.syratix.ecim.attendance;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syratix.ecim.attendance.ui.apply.ApplyClockOnActivity;
import com.syratix.ecim.attendance.ui.apply.ClockMultiApplyActivity;
import com.syratix.ecim.attendance.ui.apply.ClockWaitApplyMonthActivity;
import com.syratix.ecim.attendance.ui.calendar.monthselector.MonthSelector;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;

import cn.rongcloud.rce.base.ui.widget.EasicStateButton;

import com.syratix.ecim.attendance.ui.clockon.clocklog.ClockLogActivity;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8 and 9: the un-mended days of a month, a fill card for one of them and for a batch; the
 * fill card offered by the clock log.
 */
public class FillCardTest extends ApprovalTestBase {
    /**
     * Formats a day the way the screens print it, with the year, month and day each followed by
     * its unit character; the 7th prints its day part as 07日.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
    /** Last month, where every Monday (the rule's only workday here) was missed. */
    private final LocalDate month = today().minusMonths(1).withDayOfMonth(1);
    /**
     * The first Monday on or after the first of the month is the day of the list's first row and
     * of the single fill card. The batch test adds one week to it for the second row.
     */
    private final LocalDate firstMonday = month.with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));

    /** Opened as the month statistics open it. */
    private ClockWaitApplyMonthActivity openUnmended() {
        // The rule is changed before loginWithRule so the login picks it up. A workdays array
        // holding only 1 is what makes the row count equal the number of Mondays.
        JsonArray mondays = new JsonArray();
        mondays.add(1);
        rule().add("workdays", mondays);
        loginWithRule("alice", "a1");
        // Mirrors what the month statistics pass: date type 2 and a selector for last month, sent
        // as the clock_log_show_detail extra.
        LogDetailShowType show = new LogDetailShowType();
        show.setDateType(2);
        show.setMonth(new MonthSelector(month.getYear(), month.getMonthValue()));
        ClockWaitApplyMonthActivity screen = launch(ClockWaitApplyMonthActivity.class,
                new Intent(app, ClockWaitApplyMonthActivity.class).putExtra("clock_log_show_detail", show));
        // The list loads asynchronously, so this returns only once the adapter holds at least one
        // row. Callers can then count and click rows straight away.
        waitFor("the un-mended days", () -> unmended(screen) > 0);
        return screen;
    }

    /**
     * Counts the adapter's data rather than the RecyclerView's children, so rows that are not laid
     * out are still counted.
     */
    private static int unmended(ClockWaitApplyMonthActivity screen) {
        RecyclerView list = screen.findViewById(R.id.approval_clock_list);
        return ((com.syratix.ecim.attendance.ui.apply.adapter.MyWaitApplyAdapter) list.getAdapter()).getData().size();
    }

    /**
     * Counts Mondays from the given day up to, but not including, the same day of the next month.
     * For the first of a 31-day month that starts on a Monday this gives 5, and for a 28-day month
     * it gives 4. The month field is always a first day, as this needs.
     */
    private static int mondays(LocalDate month) {
        return (int) month.datesUntil(month.plusMonths(1)).filter(d -> d.getDayOfWeek() == DayOfWeek.MONDAY).count();
    }

    @Test
    public void fillCardForAMissedDay() {
        ClockWaitApplyMonthActivity screen = openUnmended();
        RecyclerView list = screen.findViewById(R.id.approval_clock_list);
        // One row per Monday, since each one is a workday with no clock.
        assertEquals(mondays(month), unmended(screen));
        assertEquals(firstMonday.format(SHOWN) + " 未打卡 缺卡", rows(list).get(0));
        assertEquals("本月还可补卡 3 次（共 3 次）", text(screen.findViewById(R.id.month_wait_apply_limit)));

        // Clicking the first row opens the single fill-card form for that Monday. follow picks up
        // the activity the list started.
        list.getChildAt(0).performClick();
        ApplyClockOnActivity apply = follow(screen, ApplyClockOnActivity.class);
        assertEquals(firstMonday.format(SHOWN) + " 未打卡", text(apply.findViewById(R.id.approval_time)));
        assertEquals("缺卡", text(apply.findViewById(R.id.approval_status)));
        assertEquals("外勤", text(apply.findViewById(R.id.approval_type)));
        // Sending without a reason is refused with a toast and writes nothing. The reason is then
        // filled in and the form is sent again.
        apply.findViewById(R.id.approval_clock_action).performClick();
        assertEquals("请填写补卡理由", toast());
        ((EditText) apply.findViewById(R.id.approval_reason)).setText("Visited a customer");
        apply.findViewById(R.id.approval_clock_action).performClick();
        // approvals() already holds one application at index 0, so a size of two means exactly one
        // was added, and it is read at index 1.
        waitFor("the application", () -> approvals().size() == 2);

        JsonObject application = approvals().get(1);
        // Type 1 with status 0 is the pending fill card, and u2 is the approver it goes to.
        assertEquals(1, application.get("type").getAsInt());
        assertEquals(0, application.get("status").getAsInt());
        assertEquals("u2", application.get("approver_uid").getAsString());
        JsonObject fill = list(application, "fill_apply").get(0).getAsJsonObject();
        assertEquals(firstMonday.format(DAY), fill.get("date").getAsString());
        // reason_type 1 is what gets stored when no reason is picked; the batch test picks 漏刷卡 and
        // gets 4.
        assertEquals(1, fill.get("reason_type").getAsInt());
        assertEquals("Visited a customer", fill.get("reason_detail").getAsString());
        waitFor("the form to close", apply::isFinishing);
        // The sent day leaves the list, so one row fewer than the Monday count remains, and the
        // label drops from 3 to 2 left.
        waitFor("the day to leave the list", () -> unmended(screen) == mondays(month) - 1);
        assertEquals("本月还可补卡 2 次（共 3 次）", text(screen.findViewById(R.id.month_wait_apply_limit)));
    }

    @Test
    public void fillCardsForTheBatchOfUnmendedDays() {
        ClockWaitApplyMonthActivity screen = openUnmended();
        RecyclerView list = screen.findViewById(R.id.approval_clock_list);
        // The nav option enters selection mode with every row selected, since the selector then
        // reads 取消全选. Clicking the selector clears the selection, which disables one-key apply.
        screen.findViewById(R.id.check_tv_nav_option).performClick();
        assertEquals("取消全选", text(screen.findViewById(R.id.check_selector)));
        screen.findViewById(R.id.check_selector).performClick();
        assertFalse(screen.findViewById(R.id.one_key_apply_action).isEnabled());
        // Called so the rows exist as child views before their check boxes are clicked.
        rows(list);
        list.getChildAt(0).findViewById(R.id.check_box).performClick();
        list.getChildAt(1).findViewById(R.id.check_box).performClick();
        assertTrue(screen.findViewById(R.id.one_key_apply_action).isEnabled());
        screen.findViewById(R.id.one_key_apply_action).performClick();

        ClockMultiApplyActivity apply = follow(screen, ClockMultiApplyActivity.class);
        apply.findViewById(R.id.approval_status).performClick();
        // The status picker lists reasons; 漏刷卡 is stored as reason_type 4.
        choose("漏刷卡");
        assertEquals("漏刷卡", text(apply.findViewById(R.id.approval_status)));
        ((EditText) apply.findViewById(R.id.approval_reason)).setText("Card reader broken");
        apply.findViewById(R.id.approval_clock_action).performClick();
        // Two selected days give two separate applications, at indexes 1 and 2 after the one
        // already there.
        waitFor("the applications", () -> approvals().size() == 3);

        // The two new applications follow the order of the selected rows: the first Monday, then
        // the week after.
        List<JsonObject> applications = approvals().subList(1, 3);
        for (int i = 0; i < 2; i++) {
            JsonObject fill = list(applications.get(i), "fill_apply").get(0).getAsJsonObject();
            assertEquals(firstMonday.plusWeeks(i).format(DAY), fill.get("date").getAsString());
            assertEquals(4, fill.get("reason_type").getAsInt());
            assertEquals("Card reader broken", fill.get("reason_detail").getAsString());
        }
        // Each application of the batch gets its own sp_number.
        assertTrue(!applications.get(0).get("sp_number").getAsString().equals(applications.get(1).get("sp_number").getAsString()));
        waitFor("the days to leave the list", () -> unmended(screen) == mondays(month) - 2);
        // Two applications used leave 1 of the 3.
        assertEquals("本月还可补卡 1 次（共 3 次）", text(screen.findViewById(R.id.month_wait_apply_limit)));
    }

    @Test
    public void fromTheClockLogTheFormTakesTheSelectedDay() {
        // a phone east of UTC, in the rule's time zone
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        rule().addProperty("time_zone", "Asia/Shanghai");
        // Taken in the same zone as the default and the rule. Just after midnight in Shanghai, a
        // UTC date would still be the day before, and the form's date would no longer match.
        LocalDate yesterday = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(1);
        loginWithRule("alice", "a1");
        // staff_id is empty and the day goes in DAY format as check_in_date.
        ClockLogActivity log = launch(ClockLogActivity.class, new Intent(app, ClockLogActivity.class)
                .putExtra("staff_id", "").putExtra("check_in_date", yesterday.format(DAY)));
        EasicStateButton mend = log.findViewById(R.id.header_mend_status);
        // The header button reads 申请补卡 only once the day's record has loaded, so the test waits
        // for it before clicking.
        waitFor("the fill card offer", () -> text(mend).equals("申请补卡"));
        mend.performClick();
        ApplyClockOnActivity apply = follow(log, ApplyClockOnActivity.class);
        assertEquals(yesterday.format(SHOWN) + " 未打卡", text(apply.findViewById(R.id.approval_time)));
    }
}
