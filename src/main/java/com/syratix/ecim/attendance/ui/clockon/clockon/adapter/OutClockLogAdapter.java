/*
 * Fills rows for ClockLogDetail records with the check-in time, location detail and location
 * title. A custom holder looks up the three TextViews once per row view, and convert only sets
 * their text.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon.adapter;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.utils.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockLogDetail;

public class OutClockLogAdapter extends BaseQuickAdapter<ClockLogDetail, OutClockLogAdapter.OutClockLogHolder> {
    public OutClockLogAdapter() {
        super(R.layout.rcj_item_out_clock_log);
    }

    @Override
    protected void convert(OutClockLogHolder helper, ClockLogDetail item) {
        // The "HH:mm" pattern gives 24-hour time, so an afternoon check-in shows as 14:05.
        helper.mOutTime.setText(TimeUtils.timeStamp2Date(item.getCheckin_time(), "HH:mm"));
        // Both setters call getLocation(), so each item needs a non-null location.
        helper.mOutLocation.setText(item.getLocation().getLoc_detail());
        helper.mOutLocationTitle.setText(item.getLocation().getLoc_title());
    }

    public static class OutClockLogHolder extends BaseViewHolder {
        public TextView mOutTime;
        public TextView mOutLocation;
        public TextView mOutLocationTitle;

        /**
         * The views are found once when the holder is created, so rebinding a recycled row needs
         * no further lookups.
         */
        public OutClockLogHolder(View itemView) {
            super(itemView);
            mOutTime = itemView.findViewById(R.id.out_time);
            mOutLocation = itemView.findViewById(R.id.out_location);
            mOutLocationTitle = itemView.findViewById(R.id.out_location_title);
        }
    }
}
