/*
 * Calls AttendanceTask as the clock screens do and checks the answers the server gives from the
 * rule and records in its store. Answer adapts the callback: either outcome fills one
 * AtomicReference, with the result on success and the Integer error code on failure, and get or
 * code block until something arrives. The day test plants a late clock-in for yesterday in UTC,
 * then inserts, changes and removes approvals to move the day's mend status and month status. Each
 * of its assertions depends on the approvals rows the previous step left. The last test logs in a
 * user without a rule.
 */
package com.syratix.ecim.attendance;

import android.content.Intent;
import android.view.View;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.MendLogDetail;
import com.syratix.ecim.attendance.bean.MendLogResult;
import com.syratix.ecim.attendance.bean.MonthStatus;
import com.syratix.ecim.attendance.bean.MonthStatusResult;
import com.syratix.ecim.attendance.bean.PersonalClockLog;
import com.syratix.ecim.attendance.bean.PersonalClockLogsResult;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the clock screens rest on, as the stand-in server keeps them: late and early by the
 * rule's work times, a day's status from its records, applications that mend or excuse it, the
 * out-of-office check, and a user with no rule.
 */
public class ServerRulesTest extends AttendanceTestBase {
    /**
     * BASIC_ISO_DATE gives yyyyMMdd, the day format of the records and queries here.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    /**
     * Taken in UTC to match the checkin_time built in UTC below.
     */
    private final LocalDate yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1);
    /**
     * The month key of yesterday. On the first of a month this is the previous month, which is
     * still the one holding yesterday.
     */
    private final String month = yesterday.format(DateTimeFormatter.ofPattern("yyyyMM"));

    /** Waits for a call of AttendanceTask and gives its result, or its error code as a failure. */
    private abstract static class Answer<T> extends SimpleResultCallback<T> {
        /**
         * Null until a callback runs; success and failure both set it, so waiting for non-null
         * covers either outcome.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccessOnUiThread(T t) {
            value.set(t);
        }

        @Override
        public void onFailOnUiThread(RceErrorCode errorCode) {
            value.set(errorCode.getValue());
        }

        @SuppressWarnings("unchecked")
        T get() {
            waitFor("the answer", () -> value.get() != null);
            return (T) value.get();
        }

        int code() {
            waitFor("the answer", () -> value.get() != null);
            return (Integer) value.get();
        }
    }

    /**
     * Asks clockOnCheck for u1 in ag1 with the given workday check type and returns
     * checkin_status.
     */
    private int check(int workdayType) {
        Answer<ClockCheckResult> answer = new Answer<ClockCheckResult>() { };
        AttendanceTask.getInstance().clockOnCheck("u1", "ag1", 0, workdayType, 1, answer);
        return answer.get().getCheckin_status();
    }

    @Test
    public void lateAndEarlyFollowTheWorkTimesOnWorkdays() {
        login("alice", "a1");
        // With the default work times a check-in gives 0. work_sec 0 makes a check-in give 1,
        // while a check-out still gives 0. off_work_sec 86400, the number of seconds in a day,
        // makes a check-out give 2.
        assertEquals(0, check(0));
        rule().addProperty("work_sec", 0);
        assertEquals(1, check(0));
        assertEquals(0, check(1));
        rule().addProperty("off_work_sec", 86400);
        assertEquals(2, check(1));
        // getValue runs from Monday 1 to Sunday 7, so value % 7 + 1 names the day after today:
        // Wednesday's 3 becomes 4, and Sunday's 7 wraps to 1. Today is then not a workday, and the
        // check gives 0.
        rule().add("workdays", new JsonParser().parse("[" + (LocalDate.now(ZoneOffset.UTC).getDayOfWeek().getValue() % 7 + 1) + "]"));
        assertEquals(0, check(1));
    }

    private void lateClockInYesterday() {
        // Written straight into checkins: a check-in at 10:00 UTC yesterday with checkin_status 1.
        JsonObject record = new JsonObject();
        record.addProperty("user_id", "u1");
        record.addProperty("date", yesterday.format(DAY));
        record.addProperty("record_type", "0");
        record.addProperty("workday_checkin_type", "0");
        record.addProperty("checkin_time", yesterday.atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        record.addProperty("checkin_status", 1);
        server.store.insert("checkins", record);
    }

    /**
     * sp_number is built from type and status; type 1 with status 0 gives sp10. block is appended
     * as raw JSON fields.
     */
    private void apply(int type, int status, String block) {
        server.store.insert("approvals", new JsonParser().parse("{\"sp_number\": \"sp" + type + status + "\", \"type\": " + type
                + ", \"status\": " + status + ", \"applicant_uid\": \"u1\", " + block + "}").getAsJsonObject());
    }

    private String mendStatus() {
        Answer<ClockLog> answer = new Answer<ClockLog>() { };
        AttendanceTask.getInstance().getRecordDetail(yesterday.format(DAY), "u1", "", answer);
        return answer.get().getMend_status();
    }

    /**
     * Scans the month's statuses for yesterday and gives null if it is not listed.
     */
    private Integer dayStatus() {
        Answer<MonthStatusResult> answer = new Answer<MonthStatusResult>() { };
        AttendanceTask.getInstance().getMonthClockStatusByYearMonth("u1", month, answer);
        for (MonthStatus status : answer.get().getDate_status()) {
            if (status.getCheckin_date().equals(yesterday.format(DAY))) {
                return status.getCheckin_status();
            }
        }
        return null;
    }

    /**
     * Gives null once yesterday is no longer among the un-mended days.
     */
    private MendLogDetail unmended() {
        Answer<MendLogResult> answer = new Answer<MendLogResult>() { };
        AttendanceTask.getInstance().getMonthUnMendLog("u1", month, answer);
        for (MendLogDetail detail : answer.get().getItems()) {
            if (detail.getCheckin_date().equals(yesterday.format(DAY))) {
                return detail;
            }
        }
        return null;
    }

    @Test
    public void aDayIsAbnormalUntilMendedOrExcused() {
        lateClockInYesterday();
        login("alice", "a1");
        assertEquals(Integer.valueOf(2), dayStatus());
        assertEquals("4", mendStatus());
        assertEquals("[1, 3]", unmended().getCheckin_status().toString());
        Answer<PersonalClockLogsResult> late = new Answer<PersonalClockLogsResult>() { };
        AttendanceTask.getInstance().getMonthDetailByYearMonth("u1", month, "0", "1", late);
        PersonalClockLog day = late.get().getItems().get(0);
        assertEquals(yesterday.format(DAY) + " 1,3", day.getCheckin_date() + " " + day.getCheckin_status());

        // Row 0 of approvals is the standing application, so this pending fill card sits at index
        // 1. It takes yesterday out of the un-mended list, and approving it there changes the mend
        // status from "1" to "2".
        apply(1, 0, "\"fill_apply\": [{\"date\": \"" + yesterday.format(DAY) + "\"}]");
        assertEquals("1", mendStatus());
        assertNull(unmended());
        server.store.table("approvals").get(1).getAsJsonObject().addProperty("status", 1);
        assertEquals("2", mendStatus());

        String leave = "\"leave_apply\": {\"start_date\": \"" + yesterday.format(DAY) + "\", \"end_date\": \"" + yesterday.format(DAY) + "\"}";
        // With the fill card removed, an approved leave covering yesterday alone gives mend status
        // "3" and day status 1.
        server.store.table("approvals").remove(1);
        apply(2, 1, leave);
        assertEquals("3", mendStatus());
        assertEquals(Integer.valueOf(1), dayStatus());
    }

    private int outWorkCheck(double lat, double lng) {
        Answer<GsonBaseInfo> answer = new Answer<GsonBaseInfo>() { };
        AttendanceTask.getInstance().checkInOutWork(String.valueOf(lng), String.valueOf(lat), answer);
        // Waits on the value directly, since a success leaves a GsonBaseInfo there. A success maps
        // to 0 and a failure to its code.
        waitFor("the answer", () -> answer.value.get() != null);
        return answer.value.get() instanceof Integer ? (Integer) answer.value.get() : 0;
    }

    @Test
    public void anOutOfOfficeClockNeedsAnAgreedApplicationNearItsPlace() {
        login("alice", "a1");
        // checkInOutWork takes longitude first. The plaza point with the agreed application gives
        // 0, and a point about 5 km west gives 21020. Statuses 0 and 3 on the application each
        // give their own code.
        assertEquals(0, outWorkCheck(39.9081, 116.4601));
        assertEquals(21020, outWorkCheck(39.9087, 116.3975));
        server.store.table("approvals").get(0).getAsJsonObject().addProperty("status", 0);
        assertEquals(21019, outWorkCheck(39.9081, 116.4601));
        server.store.table("approvals").get(0).getAsJsonObject().addProperty("status", 3);
        assertEquals(21018, outWorkCheck(39.9081, 116.4601));
    }

    @Test
    public void withoutARuleTheClockScreenSaysSo() {
        // carol has no rule, so the screen shows the no-rule layout and hides the slide panel.
        login("carol", "c1");
        ClockOnActivity screen = launch(ClockOnActivity.class, new Intent(app, ClockOnActivity.class));
        waitFor("the no-rule page", () -> screen.findViewById(R.id.clock_no_attendance_layout) != null
                && screen.findViewById(R.id.clock_no_attendance_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.slide_panel_view).getVisibility());
    }
}
