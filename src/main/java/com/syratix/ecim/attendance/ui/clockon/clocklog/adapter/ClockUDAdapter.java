/*
 * Binds ClockUDInfo items to rows inflated from rcj_item_clock_log_ud through ClockUDViewHolder.
 * The adapter and holder follow the same BaseQuickAdapter pattern as the clock-out adapter.
 */
package com.syratix.ecim.attendance.ui.clockon.clocklog.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.ui.clockon.clocklog.bean.ClockUDInfo;

public class ClockUDAdapter extends BaseQuickAdapter<ClockUDInfo, ClockUDAdapter.ClockUDViewHolder> {

    public ClockUDAdapter() {
        super(R.layout.rcj_item_clock_log_ud);
    }

    @Override
    protected void convert(ClockUDViewHolder helper, ClockUDInfo item) {

    }

    /**
     * Passes the row view to BaseViewHolder and keeps no view references of its own.
     */
    public static class ClockUDViewHolder extends BaseViewHolder {

        public ClockUDViewHolder(View itemView) {
            super(itemView);
        }
    }
}
