/*
 * Calls the range calculators directly. inPlace builds a one-place LocationCalculator from JSON
 * shaped as the server sends it, with the radius as a string, and asks through a ClockOnCalculator
 * holding it as its strategy. WifiCalculator is asked directly, with the BSSID carried in a
 * CalculatorTool. Distances are in metres, so 0.002 degrees of latitude comes to about 222.6.
 */
package com.syratix.ecim.attendance;

import android.app.Application;

import com.google.gson.Gson;
import com.syratix.ecim.attendance.bean.LocationInfo;
import com.syratix.ecim.attendance.bean.WifiInfo;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnCalculator;
import com.syratix.ecim.attendance.ui.clockon.clockon.LocationCalculator;
import com.syratix.ecim.attendance.ui.clockon.clockon.WifiCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The clock screen's range rules: inside a place's radius (its edge included), on one of the
 * rule's Wi-Fi networks (the BSSID in any case), and never with nothing configured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeRulesTest {

    /**
     * The radius is passed as text because the rule's distance field arrives as a string.
     */
    private static boolean inPlace(double lat, double lng, String radius) {
        // as the rule arrives from the server
        LocationInfo office = new Gson().fromJson("{\"latitude\": 39.9087, \"longitude\": 116.3975, \"distance\": \"" + radius + "\"}",
                LocationInfo.class);
        LocationCalculator calculator = new LocationCalculator();
        calculator.setLocationList(Collections.singletonList(office));
        ClockOnCalculator clock = new ClockOnCalculator();
        clock.setClockOnStrategy(calculator);
        // CalculatorTool takes latitude, longitude and a BSSID, which is left empty here since
        // only the place is judged.
        return clock.calculateRange(new ClockOnCalculator.CalculatorTool(lat, lng, ""));
    }

    @Test
    public void aPlaceCountsUpToItsRadius() {
        // Moving 0.002 degrees north at the same longitude is about 111.3 km per degree times
        // 0.002, that is 222.6 m.
        double distance = LocationCalculator.getDistance(39.9087, 116.3975, 39.9107, 116.3975);
        assertEquals(222.6, distance, 0.1);
        assertTrue(inPlace(39.9107, 116.3975, String.valueOf(distance)));
        // Equal to the exact distance counts as inside and 0.01 m less does not, so the edge is
        // included.
        assertFalse(inPlace(39.9107, 116.3975, String.valueOf(distance - 0.01)));
        LocationCalculator none = new LocationCalculator();
        none.setLocationList(new ArrayList<>());
        // An empty place list never counts as in range.
        assertFalse(none.calculateRange(new ClockOnCalculator.CalculatorTool(39.9087, 116.3975, "")));
    }

    @Test
    public void aWifiCountsByItsBssidInAnyCase() {
        WifiInfo office = new WifiInfo();
        office.setWifi_mac("AA:BB:CC:00:11:22");
        WifiCalculator calculator = new WifiCalculator();
        calculator.setWifiInfos(Collections.singletonList(office));
        // The BSSID is stored in upper case and matches in lower case; a different last byte does
        // not match.
        assertTrue(calculator.calculateRange(new ClockOnCalculator.CalculatorTool(0, 0, "aa:bb:cc:00:11:22")));
        assertFalse(calculator.calculateRange(new ClockOnCalculator.CalculatorTool(0, 0, "aa:bb:cc:00:11:23")));
        // An empty BSSID does not match, nor does any BSSID once the list is empty.
        assertFalse(calculator.calculateRange(new ClockOnCalculator.CalculatorTool(0, 0, "")));
        calculator.setWifiInfos(new ArrayList<>());
        assertFalse(calculator.calculateRange(new ClockOnCalculator.CalculatorTool(0, 0, "aa:bb:cc:00:11:22")));
    }
}
