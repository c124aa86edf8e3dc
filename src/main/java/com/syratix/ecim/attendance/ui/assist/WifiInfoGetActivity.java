/*
 * Shows the Wi-Fi networks from the device's latest scan in a list. onCreate builds the list and
 * its adapter, then registerPermission does one of two things. On releases before Android M, or
 * when coarse location is already granted, it loads the results straight away. Otherwise it asks
 * for that permission, and onRequestPermissionsResult loads them once the user answers.
 * getWifiList reads the results WifiManager already holds, drops empty SSIDs and repeated SSID and
 * capabilities pairs, and returns the rest for the adapter.
 */
package com.syratix.ecim.attendance.ui.assist;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;

import com.syratix.ecim.attendance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiInfoGetActivity extends BaseBarActivity {
    private static final int REQUEST_PERMISSION_ACCESS_COARSE_LOCATION = 100;
    private RecyclerView mWifiInfoListView;
    private WifiInfoAdapter mWifiInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_wifi_info_get);
        mWifiInfoListView = (RecyclerView) findViewById(R.id.wifi_list_view);
        mWifiInfoAdapter = new WifiInfoAdapter();
        // The layout manager reports that it cannot scroll vertically, so the RecyclerView never
        // scrolls the list itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mBaseActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mWifiInfoListView.setLayoutManager(layoutManager);
        mWifiInfoListView.setAdapter(mWifiInfoAdapter);
        registerPermission();
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // This screen binds no presenter.
        return null;
    }

    private void registerPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            mWifiInfoAdapter.setNewData(getWifiList());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_ACCESS_COARSE_LOCATION);
            }
        }
    }

    public List<ScanResult> getWifiList() {
        WifiManager instance = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getScanResults hands back the results of the most recent scan; no new scan is started
        // here, so the list reflects whatever the system last found.
        List<ScanResult> wifiList = instance.getScanResults();
        List<ScanResult> wifiInfos = new ArrayList<>();
        if (wifiList != null && wifiList.size() > 0) {
            // keep only the first result for each SSID and capability pair
            HashMap<String, Integer> signalStrength = new HashMap<String, Integer>();
            for (int i = 0; i < wifiList.size(); i++) {
                ScanResult wifiInfo = wifiList.get(i);
                if (wifiInfo.SSID.isEmpty()) {
                    continue;
                }
                // Example: two entries for SSID A with the same capabilities string keep only the
                // first, while SSID A with two different capabilities strings yields two rows; the
                // first occurrence's position in scan order is kept.
                String key = wifiInfo.SSID + " " + wifiInfo.capabilities;
                if (!signalStrength.containsKey(key)) {
                    signalStrength.put(key, i);
                    wifiInfos.add(wifiInfo);
                }
            }
        } else {
            // When there are no results the empty list is still returned, so the adapter is
            // cleared rather than left unset.
            Log.e("WifiInfoGetActivity", "没有搜索到wifi");
        }
        return wifiInfos;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code ties this back to registerPermission, and the list is loaded here once
        // the permission dialog has been answered.
        if (requestCode == REQUEST_PERMISSION_ACCESS_COARSE_LOCATION) {
            mWifiInfoAdapter.setNewData(getWifiList());
        }
    }
}
