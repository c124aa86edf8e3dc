/*
 * Binds one day of the user's personal clock log per row. The key shows the month and day of the
 * check-in date, and the value shows either the day's out count or its clock statuses. A day with
 * no status string is shown in blue as an out day. Otherwise the comma-separated status codes are
 * mapped through ClockType and joined back with commas, blue when any code is TYPE_COMMON and
 * orange when none is.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.utils.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.bean.PersonalClockLog;

public class PersonalClockLogAdapter extends BaseQuickAdapter<PersonalClockLog, PersonalClockLogAdapter.PersonalClockLogHolder> {

    public PersonalClockLogAdapter() {
        super(R.layout.rcj_item_personal_clock_log);
    }

    @Override
    protected void convert(PersonalClockLogHolder helper, PersonalClockLog item) {

        // Month and day both come from the same check-in date string and fill the two slots of the
        // month-day format.
        int month = TimeUtils.formatMonth(item.getCheckin_date());
        int day = TimeUtils.formatDay(item.getCheckin_date());
        helper.mClockKey.setText(String.format(mContext.getString(R.string.rcj_log_detail_month_day), month, day));

        // An empty or null status string means the day has no clock status, so the row shows the
        // out-times count instead.
        if (TextUtils.isEmpty(item.getCheckin_status())) {
            helper.mClockValue.setText(String.format(mContext.getString(R.string.rcj_month_log_detail_out_times), item.getOut_times()));
            helper.mClockValue.setTextColor(ContextCompat.getColor(mContext, R.color.blue_color));
        } else {
            // For example, "1,3" splits into two codes, each parsed as an int, giving
            // ClockType.valueOf(1).getValue() + "," + ClockType.valueOf(3).getValue(); a
            // non-numeric part throws NumberFormatException.
            String[] itemValues = item.getCheckin_status().split(",");
            String clockStr = "";
            boolean isNormal = false;
            for (int idx = 0; idx < itemValues.length; idx++) {
                int type  = Integer.parseInt(itemValues[idx]);
                // A single normal code anywhere in the list is enough to colour the whole row
                // blue.
                if (ClockType.valueOf(type) == ClockType.TYPE_COMMON) {
                    isNormal = true;
                }
                // Every entry but the last is followed by a comma, so codes join as "A,B,C" from
                // their getValue strings.
                if (idx < itemValues.length - 1) {
                    clockStr = clockStr +  ClockType.valueOf(type).getValue()+",";
                } else {
                    clockStr = clockStr +  ClockType.valueOf(type).getValue();
                }
            }
            helper.mClockValue.setText(clockStr);

            if (isNormal) {
                helper.mClockValue.setTextColor(ContextCompat.getColor(mContext, R.color.blue_color));
            } else {
                helper.mClockValue.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
            }
        }
    }

    /**
     * Looks up the date key and status value views once per row view.
     */
    public static class PersonalClockLogHolder extends BaseViewHolder {

        public TextView mClockKey;
        public TextView mClockValue;

        public PersonalClockLogHolder(View view) {
            super(view);
            mClockKey = view.findViewById(R.id.person_clock_key);
            mClockValue = view.findViewById(R.id.person_clock_value);
        }
    }
}
