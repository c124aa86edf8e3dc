/*
 * Decides whether the device's current Wi-Fi access point is one of a configured set by comparing
 * BSSIDs. calculateRange returns true at the first configured MAC equal to the tool's BSSID,
 * ignoring letter case. The static helpers read the connected network's BSSID or SSID from
 * WifiManager. They return an empty string when Wi-Fi is not connected or the service is
 * unavailable.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import cn.rongcloud.rce.base.BaseApp;

import com.blankj.utilcode.util.NetworkUtils;
import com.syratix.ecim.attendance.bean.WifiInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiCalculator implements ClockOnStrategy {

    private List<WifiInfo> mWifiInfos = new ArrayList<>();

    @Override
    public boolean calculateRange(ClockOnCalculator.CalculatorTool calculatorTool) {
        // An empty list returns false. Both sides are lowercased, so hex letters match regardless
        // of case.
        for (WifiInfo wifiInfo : mWifiInfos) {
            if (wifiInfo.getWifi_mac().toLowerCase().equals(calculatorTool.getBssid().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public List<WifiInfo> getWifiInfos() {
        return mWifiInfos;
    }

    public void setWifiInfos(List<WifiInfo> wifiInfos) {
        // Stores the caller's list itself, not a copy.
        mWifiInfos = wifiInfos;
    }

    /**
     * Checks the connection first, so when Wi-Fi is off this returns "" without asking
     * WifiManager.
     */
    public static String getWifiBSSID() {
        if (NetworkUtils.isWifiConnected()) {
            WifiManager wifiManager = (WifiManager) BaseApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
                Log.d("WifiCalculator", "bssid -->" + info.getBSSID());
                return info.getBSSID();
            }
        }
        return "";
    }

    public static String getWifiName() {
        if (NetworkUtils.isWifiConnected()) {
            WifiManager wifiManager = (WifiManager) BaseApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
                Log.d("WifiCalculator", "ssid -->" + info.getSSID());
                // Removes every double-quote character, so a name returned as "Office" with quotes
                // becomes Office.
                return info.getSSID().replace("\"", "");
            }
        }
        return "";
    }
}
