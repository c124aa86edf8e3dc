/*
 * Adapter over Wi-Fi ScanResult entries, each row inflated from rcj_item_wifi_info and held in a
 * WifiInfoHolder that adds no view lookups of its own; WifiInfoGetActivity supplies the data
 * through setNewData.
 */
package com.syratix.ecim.attendance.ui.assist;

import android.net.wifi.ScanResult;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;

public class WifiInfoAdapter extends BaseQuickAdapter<ScanResult, WifiInfoAdapter.WifiInfoHolder> {

    public WifiInfoAdapter() {
        super(R.layout.rcj_item_wifi_info);
    }

    @Override
    protected void convert(WifiInfoHolder viewHolder, final ScanResult item) {

    }

    public static class WifiInfoHolder extends BaseViewHolder {

        public WifiInfoHolder(View itemView) {
            super(itemView);
        }
    }

}
