/*
 * Binds each application record into one row of an approval list, showing when it was submitted,
 * its type label, a start line and an end line, and a colored status label. The base adapter
 * inflates the row layout given to the constructor, builds a MyApplyHolder for it and calls
 * convert once per bound record. The record type decides which fields feed the two time lines:
 * replacement-card rows use optional punch timestamps with a date fallback, out and leave rows use
 * yyyyMMdd date strings, and overtime rows use timestamps.
 */
package com.syratix.ecim.attendance.ui.apply.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.utils.TimeUtils;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.news.ApplyApprovalInfo;

public class MyApplyAdapter extends BaseQuickAdapter<ApplyApprovalInfo,MyApplyAdapter.MyApplyHolder> {

    public MyApplyAdapter() {
        super(R.layout.rcj_item_clock_approval_apply);
    }

    /**
     * Rows are recycled, so every text this method fills is written again on each bind and nothing
     * from the previous record is left in those views.
     */
    @Override
    protected void convert(MyApplyHolder helper, ApplyApprovalInfo item) {
        helper.mApplyTime.setText(TimeUtils.timeStamp2DateNormal(item.getApply_time(),"yyyy/MM/dd HH:mm"));
        helper.mApplyType.setText(ApprovalApplyMode.valueOf(item.getType()).getValue());
        switch (ApprovalApplyMode.valueOf(item.getType())){
            case MODE_APPLAY_REPLACE_CARD:
                // A side with no punch has an empty time, so the line falls back to the record's
                // yyyyMMdd date reformatted, followed by the no-data text.
                if (TextUtils.isEmpty(item.getStart_time())) {
                    String date = TimeUtils.dateStamp2DateNormal(item.getDate(),"yyyyMMdd","yyyy年MM月dd日");
                    helper.mStartTime.setText(String.format(StringUtils.getString(R.string.rcj_text_work_up_time),date + " " + StringUtils.getString(R.string.rcj_clock_log_no_data)));
                }else {
                    // A present time is a numeric epoch timestamp held as a string, parsed to a
                    // Long and shown down to the minute.
                    String time =  TimeUtils.timeStamp2Date(Long.valueOf(item.getStart_time()), "yyyy年MM月dd日 HH:mm");
                    helper.mStartTime.setText(String.format(StringUtils.getString(R.string.rcj_text_work_up_time), time));
                }

                if (TextUtils.isEmpty(item.getEnd_time())) {
                    String date = TimeUtils.dateStamp2DateNormal(item.getDate(),"yyyyMMdd","yyyy年MM月dd日");
                    helper.mEndTime.setText(String.format(StringUtils.getString(R.string.rcj_text_work_down_time),date + " " + StringUtils.getString(R.string.rcj_clock_log_no_data)));
                }else {
                    String time =  TimeUtils.timeStamp2Date(Long.valueOf(item.getEnd_time()), "yyyy年MM月dd日 HH:mm");
                    helper.mEndTime.setText(String.format(StringUtils.getString(R.string.rcj_text_work_down_time), time));

                }

                break;
            case MODE_APPLAY_OUT:
                // The yyyyMMdd date string is first turned into a timestamp, then formatted back
                // as a day with no time, so these rows show whole days only.
                String start_time = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getStart_date(), "yyyyMMdd"), "yyyy年MM月dd日");
                helper.mStartTime.setText(String.format(StringUtils.getString(R.string.rcj_text_start_time_point),start_time));
                String end_time = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getEnd_date(), "yyyyMMdd"), "yyyy年MM月dd日");
                helper.mEndTime.setText(String.format(StringUtils.getString(R.string.rcj_text_end_time_point),end_time));
                break;
            case MODE_APPLAY_LEAVE:
                String startDate = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getStart_date(), "yyyyMMdd"), "yyyy年MM月dd日");
                helper.mStartTime.setText(String.format(StringUtils.getString(R.string.rcj_text_start_time_point),startDate ));
                String endDate = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getEnd_date(), "yyyyMMdd"), "yyyy年MM月dd日");
                helper.mEndTime.setText(String.format(StringUtils.getString(R.string.rcj_text_end_time_point),endDate ));
                break;
            // Overtime always reads both times as timestamps, with no empty-string fallback as in
            // the replacement-card case.
            case MODE_APPLAY_OVER_TIME:
                String startTime = TimeUtils.timeStamp2Date(Long.valueOf(item.getStart_time()), "yyyy年MM月dd日 HH:mm");
                helper.mStartTime.setText(String.format(StringUtils.getString(R.string.rcj_text_start_time_point),startTime));
                String endTime = TimeUtils.timeStamp2Date(Long.valueOf(item.getEnd_time()), "yyyy年MM月dd日 HH:mm");
                helper.mEndTime.setText(String.format(StringUtils.getString(R.string.rcj_text_end_time_point),endTime ));
                break;
        }
        helper.mApplyStatus.setText(ApplyCheckStatus.valueOf(item.getStatus()).getValue());
        // The color is picked from the same status enum whose value was just shown as the label
        // text.
        switch (ApplyCheckStatus.valueOf(item.getStatus())){
            case STATUS_CANCEL:
                helper.mApplyStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white_74));
                break;
            case STATUS_CHECKED:
                helper.mApplyStatus.setTextColor(ContextCompat.getColor(mContext, R.color.blue_color));
                break;
            case STATUS_UN_CHECK:
                helper.mApplyStatus.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
                break;
            case STATUS_REJECT:
                helper.mApplyStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red_color));
                break;
        }
    }

    /**
     * Holds the row's text views, looked up once when the holder is created, so convert can set
     * them directly on each bind.
     */
    public static class MyApplyHolder extends BaseViewHolder {

        public TextView mApplyTime;
        public TextView mApplyType;
        public TextView mStartTime;
        public TextView mEndTime;
        public TextView mApplyStatus;

        public MyApplyHolder(View itemView) {
            super(itemView);
            mApplyType = (TextView) itemView.findViewById(R.id.apply_type);
            mApplyStatus = (TextView) itemView.findViewById(R.id.apply_status);
            mStartTime = (TextView) itemView.findViewById(R.id.statr_time);
            mEndTime = (TextView) itemView.findViewById(R.id.end_time);
            mApplyTime = (TextView) itemView.findViewById(R.id.apply_time);
        }
    }
}
