/*
 * Logs in through the base class, with the rule for the clock screens, launches each screen by
 * intent, and follows the screens that a click starts. The statistics test takes two routes to the
 * admin detail. One goes from the day row of the statistics tab, whose title is today's month and
 * day. The other goes through the monthly summary, whose title is the year and month. The tool
 * tests check how the Wi-Fi list merges scan results, and the department selector's bar.
 */
package com.syratix.ecim.attendance;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syratix.ecim.attendance.ui.assist.WifiInfoGetActivity;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.AdminClockLogDetailActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.AdminMonthLogActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;
import com.syratix.ecim.attendance.ui.depart.DepartmentSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowScanResult;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20 to 22: the admin statistics (for the rule's reporter), the department selector and the
 * Wi-Fi info screen.
 */
public class AdminAndToolsTest extends AttendanceTestBase {

    @Test
    public void theReportersStatisticsOpenTheMonthLogAndItsDetail() {
        // bob logs in with the rule, and the tab indicator is visible for him. For alice, below,
        // it is gone.
        loginWithRule("bob", "b1");
        ClockOnActivity screen = launch(ClockOnActivity.class, new Intent(app, ClockOnActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clock_tab_indicator).getVisibility());
        screen.findViewById(R.id.clock_tiiv_statistics).performClick();
        View option = screen.findViewById(R.id.clock_tv_nav_option);
        assertEquals("月度汇总", text(option));

        // a row of the statistics header opens the admin detail of the selected day
        rows(screen.findViewById(R.id.statistics_list_view));
        View late = screen.findViewById(R.id.late_statistic_layout);
        late.performClick();
        AdminClockLogDetailActivity day = follow(screen, AdminClockLogDetailActivity.class);
        // Today is taken in UTC and formatted like the title, month then day, so the check expects
        // the app to show the same day.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(day.findViewById(R.id.clock_log_tv_nav_mid_small_title)));

        option.performClick();
        AdminMonthLogActivity month = follow(screen, AdminMonthLogActivity.class);
        month.findViewById(R.id.late_month_log_view).performClick();
        // Peeking leaves the intent queued, so follow can still take it after the extra has been
        // read.
        Intent toDetail = shadowOf(month).peekNextStartedActivity();
        // The late row's click carries selected type 0.
        assertEquals(0, ((LogDetailShowType) toDetail.getSerializableExtra("clock_log_show_detail")).getSelectedType());
        AdminClockLogDetailActivity detail = follow(month, AdminClockLogDetailActivity.class);
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(detail.findViewById(R.id.clock_log_tv_nav_mid_small_title)));
        RecyclerView rows = detail.findViewById(R.id.admin_log_list_view);
        // The first row of the month's detail shows a count of 1.
        assertEquals("次数： 1次", rows(rows).get(0));
    }

    @Test
    public void othersHaveNoStatisticsTab() {
        loginWithRule("alice", "a1");
        ClockOnActivity screen = launch(ClockOnActivity.class, new Intent(app, ClockOnActivity.class));
        assertEquals(View.GONE, screen.findViewById(R.id.clock_tab_indicator).getVisibility());
    }

    @Test
    public void theWifiInfoScreenListsEachNetworkOnce() {
        login("alice", "a1");
        ScanResult office = ShadowScanResult.newInstance("Office", "aa:bb:cc:00:11:22", "[WPA2-PSK]", -40, 2412);
        ScanResult officeAgain = ShadowScanResult.newInstance("Office", "aa:bb:cc:00:11:33", "[WPA2-PSK]", -60, 5180);
        ScanResult guest = ShadowScanResult.newInstance("Guest", "aa:bb:cc:00:11:44", "[ESS]", -50, 2437);
        ScanResult hidden = ShadowScanResult.newInstance("", "aa:bb:cc:00:11:55", "[ESS]", -70, 2437);
        // Four results: Office on two BSSIDs and two bands, Guest, and one with an empty SSID.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(office, officeAgain, guest, hidden));
        WifiInfoGetActivity screen = launch(WifiInfoGetActivity.class, new Intent(app, WifiInfoGetActivity.class));
        RecyclerView list = screen.findViewById(R.id.wifi_list_view);
        // The list has two rows: Office appears once despite its two access points, plus Guest.
        // The network with the empty SSID is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theDepartmentSelectorOpens() {
        login("alice", "a1");
        DepartmentSelectorActivity screen = launch(DepartmentSelectorActivity.class, new Intent(app, DepartmentSelectorActivity.class));
        assertEquals("选择部门", text(screen.findViewById(R.id.depart_tv_nav_mid_title)));
        assertEquals("确定", text(screen.findViewById(R.id.depart_tv_nav_option)));
        // Tapping the left text of the bar closes the selector.
        screen.findViewById(R.id.depart_left_text).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
