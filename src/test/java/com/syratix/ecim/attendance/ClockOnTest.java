/*
 * Drives the clock-on screen under set location or Wi-Fi conditions and checks both what it shows
 * and which records the server's checkins table receives. Where a test needs it, the seeded rule
 * is edited or a record is inserted before loginWithRule, so the screen opens with the rule
 * already cached. Each test waits for the range text to settle before pressing the clock button,
 * and press waits until the server holds the expected total number of records.
 */
package com.syratix.ecim.attendance;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import android.app.Dialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: clocking in and out at the office, by place and by Wi-Fi, from the work tab's entry.
 */
public class ClockOnTest extends AttendanceTestBase {

    private ClockOnActivity open() {
        return launch(ClockOnActivity.class, new Intent(app, ClockOnActivity.class));
    }

    private static String range(ClockOnActivity screen) {
        return text(screen.findViewById(R.id.ud_location_range));
    }

    /**
     * records is the expected total count of checkins, not the number added by this press. If the
     * button shows the cancel text, it is clicked once and the test sleeps 1.1 s before the real
     * click.
     */
    private void press(final ClockOnActivity screen, int records) {
        final Button button = screen.findViewById(R.id.ud_clock_button);
        if (button.getText().toString().equals(screen.getString(R.string.rcj_ud_clock_cancel))) {
            button.performClick();
            sleep(1100);
        }
        button.performClick();
        waitFor("the clock", () -> checkins().size() == records);
    }

    /**
     * Rethrows an interruption as an AssertionError, so callers fail the test instead of declaring
     * a checked exception.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void clockInInsideTheRadiusThenClockOut() {
        loginWithRule("alice", "a1");
        // 0.001 degree of latitude is about 111 m north of the office, which is expected to be
        // inside the radius.
        standAt(OFFICE_LAT + 0.001, OFFICE_LNG);
        ClockOnActivity screen = open();
        waitFor("the range", () -> range(screen).equals(screen.getString(R.string.rcj_ud_clock_in_rang)));
        assertEquals("当前位置：Head Office", ((TextView) screen.findViewById(R.id.ud_location_message)).getText().toString());
        assertTrue(screen.findViewById(R.id.ud_clock_button).isEnabled());

        press(screen, 1);
        JsonObject in = checkins().get(0);
        assertEquals("0", in.get("workday_checkin_type").getAsString());
        assertEquals(0, in.get("checkin_status").getAsInt());
        waitFor("the result", () -> text(screen.findViewById(R.id.ud_clock_result)).equals("上班打卡成功"));
        waitFor("today's row", () -> text(screen.findViewById(R.id.ud_clock_layout_first)).startsWith("上班打卡 "));

        press(screen, 2);
        assertEquals("1", checkins().get(1).get("workday_checkin_type").getAsString());
        waitFor("the result", () -> text(screen.findViewById(R.id.ud_clock_result)).equals("下班打卡成功"));
    }

    @Test
    public void outsideTheRadiusTheScreenRefuses() {
        loginWithRule("alice", "a1");
        // 0.01 degree is about 1.1 km north, which is expected to be outside the radius, so the
        // button is disabled.
        standAt(OFFICE_LAT + 0.01, OFFICE_LNG);
        ClockOnActivity screen = open();
        waitFor("the range", () -> range(screen).equals(screen.getString(R.string.rcj_ud_clock_not_in_rang)));
        Button button = screen.findViewById(R.id.ud_clock_button);
        assertFalse(button.isEnabled());
        button.performClick();
        // Waits on a condition that already holds before checking that the click stored nothing.
        waitFor("the screen", () -> true);
        assertTrue(checkins().isEmpty());
    }

    @Test
    public void clockOnTheRulesWifiWhateverTheCaseOfItsBssid() {
        // With no places in the rule, only the Wi-Fi can put the device in range.
        rule().add("loc_infos", JsonNull.INSTANCE);
        // The rule's BSSID is upper case while the device reports it in lower case, so the match
        // must ignore case.
        rule().add("wifimac_infos", new JsonParser().parse("[{\"wifi_name\": \"Office\", \"wifi_mac\": \"AA:BB:CC:00:11:22\"}]"));
        loginWithRule("alice", "a1");
        onWifi("Office", "aa:bb:cc:00:11:22");
        ClockOnActivity screen = open();
        waitFor("the range", () -> range(screen).equals(screen.getString(R.string.rcj_ud_clock_in_rang)));
        assertEquals("已连接：Office", ((TextView) screen.findViewById(R.id.ud_location_message)).getText().toString());

        press(screen, 1);
        // The record keeps the BSSID as the device reported it and carries Wi-Fi info instead of a
        // location.
        assertEquals("aa:bb:cc:00:11:22", checkins().get(0).getAsJsonObject("wifi_info").get("wifi_mac").getAsString());
        assertFalse(checkins().get(0).has("location"));
    }

    @Test
    public void leavingEarlyAsksFirstWithTheTime() {
        // A clock-in for today already exists, so the next press is a clock-out.
        JsonObject in = new JsonObject();
        in.addProperty("user_id", "u1");
        in.addProperty("date", java.time.LocalDate.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        in.addProperty("record_type", "0");
        in.addProperty("workday_checkin_type", "0");
        in.addProperty("checkin_time", 0);
        in.addProperty("checkin_status", 0);
        server.store.insert("checkins", in);
        // 86400 seconds puts the end of work at the end of the day, so a clock-out at any time
        // today is early.
        rule().addProperty("off_work_sec", 86400);
        loginWithRule("alice", "a1");
        standAt(OFFICE_LAT, OFFICE_LNG);
        ClockOnActivity screen = open();
        waitFor("the range", () -> range(screen).equals(screen.getString(R.string.rcj_ud_clock_in_rang)));

        screen.findViewById(R.id.ud_clock_button).performClick();
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.clock_prompt_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String prompt = ((TextView) dialog.findViewById(R.id.clock_prompt_content)).getText().toString();
        // The prompt must be the confirm string, a newline, then the current time as HH:MM.
        assertTrue(prompt, prompt.matches(screen.getString(R.string.rcj_ud_clock_level_confirm) + "\\n\\d\\d:\\d\\d"));
        // While the dialog is open, nothing has been sent to the server yet.
        assertEquals(1, checkins().size());

        dialog.findViewById(R.id.confirm_action).performClick();
        waitFor("the clock-out", () -> checkins().size() == 2);
        // After confirming, the clock-out is stored with status 2, the same status aDay uses for
        // an early clock-out.
        assertEquals(2, checkins().get(1).get("checkin_status").getAsInt());
        waitFor("the result", () -> text(screen.findViewById(R.id.ud_clock_result)).equals("下班打卡成功，早退"));
    }
}
