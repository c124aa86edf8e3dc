/*
 * Serializable pair of device_id and device_ver Strings, both null until set; ClockLogDetail holds
 * one as device_info.
 */
package com.syratix.ecim.attendance.bean;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String device_id;
    private String device_ver;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_ver() {
        return device_ver;
    }

    public void setDevice_ver(String device_ver) {
        this.device_ver = device_ver;
    }
}
