package com.syratix.ecim.attendance.bean;

import java.io.Serializable;

/**
 * A Wi-Fi network: a rule's (atnd_rule.wifimac_infos) or a record's (wifi_info). wifi_mac is the
 * BSSID.
 */
public class WifiInfo implements Serializable {
    private String wifi_name;
    private String wifi_mac;

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }
}
