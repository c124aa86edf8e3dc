/*
 * Binds each DeviceInfo to a row that shows the asset name and its number in parentheses. The
 * row's delete icon is visible only when the device's asset user id matches the current user's
 * cached staff id, and its clicks go to the hosting activity.
 */
package com.syratix.ecim.meeting.ui.order;

import android.view.View;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.DeviceInfo;

public class MeetingDevicesAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public MeetingDevicesAdapter() {
        super(R.layout.rcm_item_meeting_devices);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        helper.setText(R.id.member_name, item.getAssetName());
        helper.setText(R.id.device_name, "(" + item.getAssetNo() + ")");
        StaffInfo userInfo = CacheTask.getInstance().getMyStaffInfo();
        if (userInfo.getUserId().equals(item.getAssetUserId())) {
            helper.getView(R.id.delete_device).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.delete_device).setVisibility(View.GONE);
        }
        // The icon is registered on every row, but a GONE view receives no taps, so only visible
        // icons reach the child-click listener.
        helper.addOnClickListener(R.id.delete_device);
    }
}
