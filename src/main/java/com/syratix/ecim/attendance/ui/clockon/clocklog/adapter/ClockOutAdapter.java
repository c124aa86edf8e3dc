/*
 * Declares a plain class with no fields or methods of its own.
 */
package com.syratix.ecim.attendance.ui.clockon.clocklog.adapter;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.utils.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockLogDetail;

public class ClockOutAdapter extends BaseQuickAdapter<ClockLogDetail, ClockOutAdapter.ClockViewOutHolder> {

    public ClockOutAdapter() {
        super(R.layout.rcj_item_clock_log_out);
    }

    @Override
    protected void convert(ClockViewOutHolder helper, ClockLogDetail item) {
        // The timestamp is formatted with the 24-hour pattern "HH:mm", so only hours and minutes
        // are shown.
        helper.mOutTime.setText(TimeUtils.timeStamp2Date(item.getCheckin_time(), "HH:mm"));
        // getLocation() is dereferenced with no null check, so every item bound here must carry a
        // location.
        helper.mOutLocation.setText(item.getLocation().getLoc_detail());
        helper.mOutLocationTitle.setText(item.getLocation().getLoc_title());
    }

    public static class ClockViewOutHolder extends BaseViewHolder {
        public TextView mOutTime;
        public TextView mOutLocationTitle;
        public TextView mOutLocation;

        public ClockViewOutHolder(View itemView) {
            super(itemView);
            // The lookups assume the row layout holds all three ids; convert writes to these
            // fields directly.
            mOutTime = (TextView) itemView.findViewById(R.id.out_time);
            mOutLocation = (TextView) itemView.findViewById(R.id.out_location);
            mOutLocationTitle = (TextView) itemView.findViewById(R.id.out_location_title);
        }
    }
}
