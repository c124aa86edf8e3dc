package com.syratix.ecim.attendance;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnActivity;

import org.junit.Test;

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
        return ((TextView) screen.findViewById(R.id.ud_location_range)).getText().toString();
    }

    private void press(final ClockOnActivity screen, int records) {
        final Button button = screen.findViewById(R.id.ud_clock_button);
        if (button.getText().toString().equals(screen.getString(R.string.rcj_ud_clock_cancel))) {
            button.performClick();
            sleep(1100);
        }
        button.performClick();
        waitFor("the clock", () -> checkins().size() == records);
    }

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
        standAt(OFFICE_LAT + 0.01, OFFICE_LNG);
        ClockOnActivity screen = open();
        waitFor("the range", () -> range(screen).equals(screen.getString(R.string.rcj_ud_clock_not_in_rang)));
        Button button = screen.findViewById(R.id.ud_clock_button);
        assertFalse(button.isEnabled());
        button.performClick();
        waitFor("the screen", () -> true);
        assertTrue(checkins().isEmpty());
    }
}
