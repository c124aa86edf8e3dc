package com.syratix.ecim.meeting.api.model;

import com.syratix.ecim.meeting.model.DeviceInfo;

import java.util.List;

/**
 * The devices (assets) that can be bound to a meeting.
 */
public class AssetsResult {
    private List<DeviceInfo> items;

    public List<DeviceInfo> getItems() {
        return items;
    }
}
