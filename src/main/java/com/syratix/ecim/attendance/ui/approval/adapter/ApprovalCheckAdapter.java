/*
 * Renders a list of approval requests in four modes and tracks which ones the user has ticked for
 * a bulk action. The constructor fixes whether a status line is shown. convert binds each row from
 * its ApplyApprovalInfo, formatting times per request mode. It also wires the checkbox so that
 * ticking writes the isCheck flag back into the item in the adapter's own data list.
 * changeToSelectorType and changeToUnSelectorType set every item's selectorType and check flags
 * and redraw, while isAllSelect, isAtLeastOnSelect and getSelectedNumbers read those same flags
 * back; overtime requests are kept out of bulk selection both in the checkbox listener and in
 * SELECTOR_ALL.
 */
package com.syratix.ecim.attendance.ui.approval.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.rongcloud.rce.base.utils.TimeUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.ApprovalApplyType;
import com.syratix.ecim.attendance.bean.news.ApplyApprovalInfo;
import com.syratix.ecim.attendance.bean.news.DateType;
import com.syratix.ecim.attendance.bean.news.LeaveType;

import java.util.ArrayList;
import java.util.List;

/**
 * Row UI state lives in the items themselves: isSelectorType decides whether the checkbox is shown
 * and isCheck whether it is ticked, so the state survives view recycling and is what the query
 * methods read.
 */
public class ApprovalCheckAdapter extends BaseQuickAdapter<ApplyApprovalInfo, ApprovalCheckAdapter.ClockCheckHolder> {
    /**
     * Passed to the constructor: WAIT hides the status text, ALREADY shows each item's status
     * label in a colour chosen per ApplyCheckStatus.
     */
    public static final int CHECK_STATUS_WAIT = 0x1;
    public static final int CHECK_STATUS_ALREADY = 0x2;
    /**
     * Arguments accepted by changeToSelectorType.
     */
    public static final int SELECTOR_ALL = 0x1;
    public static final int SELECTOR_NONE = 0x2;
    private int mCheckStatus = CHECK_STATUS_WAIT;
    /**
     * Optional callback told after the user clicks a row's checkbox; while it is null, clicks only
     * update item state.
     */
    private ClockCheckListener mClockCheckListener;


    /**
     * Only CHECK_STATUS_WAIT and CHECK_STATUS_ALREADY have a branch in convert, so checkMode
     * should be one of them.
     */
    public ApprovalCheckAdapter(int checkMode) {
        super(R.layout.rcj_item_clock_check);
        mCheckStatus = checkMode;
    }

    @Override
    protected void convert(ClockCheckHolder helper, final ApplyApprovalInfo item) {
        // The index is looked up once at bind time and captured by the listener below, which
        // writes the item back at that index; indexOf matches with equals and returns the first
        // match.
        final int position = getData().indexOf(item);
        switch (mCheckStatus) {
            case CHECK_STATUS_WAIT:
                helper.mStatus.setVisibility(View.GONE);
                break;
            case CHECK_STATUS_ALREADY:
                helper.mStatus.setVisibility(View.VISIBLE);
                helper.mStatus.setText(ApplyCheckStatus.valueOf(item.getStatus()).getValue());
                // A status with no case here keeps whatever text colour the reused view already
                // had.
                switch (ApplyCheckStatus.valueOf(item.getStatus())) {
                    case STATUS_UN_CHECK:
                        helper.mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
                        break;
                    case STATUS_CHECKED:
                        helper.mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.blue_color));
                        break;
                    case STATUS_REJECT:
                        helper.mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red_color));
                        break;
                    case STATUS_CANCEL:
                        helper.mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white_74));
                        break;
                }
                break;
        }

        // detach the listener of a recycled view before restoring the checked state
        helper.mCheckBox.setOnCheckedChangeListener(null);
        // The tick is restored from isCheck rather than left on the view, so a recycled checkbox
        // does not show the previous row's state, and because no listener is attached yet this
        // does not write back into the data or raise the overtime toast.
        helper.mCheckBox.setChecked(item.isCheck());

        helper.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A non-overtime item stores the new state and is put back at the captured
                // position; an overtime item is refused with a toast and unticked again, so its
                // isCheck never becomes true from here.
                if (item.getType() != ApprovalApplyMode.MODE_APPLAY_OVER_TIME.getKey()) {
                    item.setCheck(isChecked);
                    getData().set(position, item);
                } else {
                    ToastUtils.showLong(StringUtils.getString(R.string.rcj_text_prompt_overtime_all_apply));// 不能一键提交加班申请，请单独选中提交加班申请
                    compoundButton.setChecked(false);
                }
            }
        });

        // CompoundButton toggles its state before calling the click listener, so when
        // onCheckedChange fires, the change listener above has already updated isCheck;
        // programmatic setChecked calls reach only the change listener, not this one.
        helper.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClockCheckListener != null) {
                    mClockCheckListener.onCheckedChange();
                }
            }
        });

        // Disabling itemView does not disable its child checkbox, so in selection mode the
        // checkbox still reacts while the row itself does not; leaving selection mode hides the
        // checkbox and re-enables the row.
        if (item.isSelectorType()) {
            helper.mCheckBox.setVisibility(View.VISIBLE);
            helper.itemView.setEnabled(false);
        } else {
            helper.mCheckBox.setVisibility(View.GONE);
            helper.itemView.setEnabled(true);
        }
        // Every mode fills the same four fields: mPeople gets the applicant name in a
        // mode-specific string, mTime and mLog a start and an end, mDate the apply time, and mType
        // a mode-specific detail.
        switch (ApprovalApplyMode.valueOf(item.getType())) {
            case MODE_APPLAY_REPLACE_CARD:
                helper.mPeople.setText(String.format(StringUtils.getString(R.string.rcj_text_approval_fill_people), item.getApplicant_name()));

                // start_time and end_time are timestamp strings parsed with Long.valueOf; when
                // either is empty, that line falls back to the item's yyyyMMdd date, reformatted,
                // with the no-data string appended, so the day is still shown.
                if (!TextUtils.isEmpty(item.getStart_time())) {
                    String startTime = TimeUtils.timeStamp2Date(Long.valueOf(item.getStart_time()), "yyyy年MM月dd日 HH:mm");
                    helper.mTime.setText(String.format(StringUtils.getString(R.string.rcj_text_work_up_time), startTime));
                } else {
                    String dateUp = TimeUtils.dateStamp2DateNormal(item.getDate(), "yyyyMMdd", "yyyy年MM月dd日");
                    helper.mTime.setText(String.format(StringUtils.getString(R.string.rcj_text_work_up_time), dateUp + " " + StringUtils.getString(R.string.rcj_clock_log_no_data)));
                }

                if (!TextUtils.isEmpty(item.getEnd_time())) {
                    String endTime = TimeUtils.timeStamp2Date(Long.valueOf(item.getEnd_time()), "yyyy年MM月dd日 HH:mm");
                    helper.mLog.setText(String.format(StringUtils.getString(R.string.rcj_text_work_down_time), endTime));
                } else {
                    String dateDown = TimeUtils.dateStamp2DateNormal(item.getDate(), "yyyyMMdd", "yyyy年MM月dd日");
                    helper.mLog.setText(String.format(StringUtils.getString(R.string.rcj_text_work_down_time), dateDown + " " + StringUtils.getString(R.string.rcj_clock_log_no_data)));
                }
                helper.mDate.setText(TimeUtils.timeStamp2DateNormal(item.getApply_time(), "yyyy/MM/dd HH:mm"));
                helper.mType.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_type), ApprovalApplyType.valueOf(item.getReason_type()).getValue()));
                break;
            case MODE_APPLAY_LEAVE:
                helper.mPeople.setText(String.format(StringUtils.getString(R.string.rcj_text_approval_leave_people), item.getApplicant_name()));

                // Leave and out requests carry day-only start_date and end_date in yyyyMMdd,
                // turned into a timestamp and back into year, month and day with no time of day.
                String startLeaveTime = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getStart_date(), "yyyyMMdd"), "yyyy年MM月dd日");
                helper.mTime.setText(String.format(StringUtils.getString(R.string.rcj_text_start_time_point), startLeaveTime));

                String endLeaveTime = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getEnd_date(), "yyyyMMdd"), "yyyy年MM月dd日");
                helper.mLog.setText(String.format(StringUtils.getString(R.string.rcj_text_end_time_point), endLeaveTime));

                helper.mDate.setText(TimeUtils.timeStamp2DateNormal(item.getApply_time(), "yyyy/MM/dd HH:mm"));
                helper.mType.setText(String.format(StringUtils.getString(R.string.rcj_text_holiday_type_point), LeaveType.valueOf(item.getHoliday_type()).getValue()));
                break;
            case MODE_APPLAY_OUT:
                helper.mPeople.setText(String.format(StringUtils.getString(R.string.rcj_text_approval_out_people), item.getApplicant_name()));

                String startOutTime = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getStart_date(), "yyyyMMdd"), "yyyy年MM月dd日");
                helper.mTime.setText(String.format(StringUtils.getString(R.string.rcj_text_start_time_point), startOutTime));

                String endOutTime = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getEnd_date(), "yyyyMMdd"), "yyyy年MM月dd日");
                helper.mLog.setText(String.format(StringUtils.getString(R.string.rcj_text_end_time_point), endOutTime));

                helper.mDate.setText(TimeUtils.timeStamp2DateNormal(item.getApply_time(), "yyyy/MM/dd HH:mm"));
                helper.mType.setText(String.format(StringUtils.getString(R.string.rcj_text_out_location_point), item.getCustomer()));
                break;
            case MODE_APPLAY_OVER_TIME:
                helper.mPeople.setText(String.format(StringUtils.getString(R.string.rcj_text_approval_overtime_people), item.getApplicant_name()));

                // Overtime rows show both ends with hour and minute, taken from start_time and
                // end_time.
                String startOVTTime = TimeUtils.timeStamp2Date(Long.valueOf(item.getStart_time()), "yyyy年MM月dd日 HH:mm");
                helper.mTime.setText(String.format(StringUtils.getString(R.string.rcj_text_start_time_point), startOVTTime));

                String endOVTTime = TimeUtils.timeStamp2Date(Long.valueOf(item.getEnd_time()), "yyyy年MM月dd日 HH:mm");
                helper.mLog.setText(String.format(StringUtils.getString(R.string.rcj_text_end_time_point), endOVTTime));

                helper.mDate.setText(TimeUtils.timeStamp2DateNormal(item.getApply_time(), "yyyy/MM/dd HH:mm"));
                helper.mType.setText(String.format(StringUtils.getString(R.string.rcj_text_date_type_point), DateType.valueOf(item.getDate_type()).getValue()));
                break;
        }
    }


    /**
     * A later call replaces the earlier listener, and passing null stops the click notifications.
     */
    public void setClockCheckListener(ClockCheckListener clockCheckListener) {
        this.mClockCheckListener = clockCheckListener;
    }

    /**
     * Looks up all seven views once per inflated row, so convert can set them directly on every
     * bind.
     */
    public static class ClockCheckHolder extends BaseViewHolder {
        public CheckBox mCheckBox;
        public TextView mPeople;
        public TextView mTime;
        public TextView mLog;
        public TextView mType;
        public TextView mStatus;
        public TextView mDate;


        public ClockCheckHolder(View view) {
            super(view);
            mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
            mPeople = (TextView) view.findViewById(R.id.check_people);
            mTime = (TextView) view.findViewById(R.id.check_time);
            mLog = (TextView) view.findViewById(R.id.check_log);
            mType = (TextView) view.findViewById(R.id.check_type);
            mStatus = (TextView) view.findViewById(R.id.check_status);
            mDate = (TextView) view.findViewById(R.id.check_date);
        }
    }

    /**
     * Carries no data, so the receiver reads the new state back through isAllSelect,
     * isAtLeastOnSelect or getSelectedNumbers.
     */
    public interface ClockCheckListener {
        void onCheckedChange();
    }

    /**
     * SELECTOR_ALL puts every row into selection mode and ticks all but overtime rows, which show
     * an empty checkbox; SELECTOR_NONE leaves selection mode with everything unticked; any other
     * value changes no item but still redraws.
     */
    public void changeToSelectorType(int type) {
        switch (type) {
            case SELECTOR_ALL:
                for (ApplyApprovalInfo dataReason : getData()) {
                    if (dataReason.getType() != ApprovalApplyMode.MODE_APPLAY_OVER_TIME.getKey()) {
                        dataReason.setSelectorType(true);
                        dataReason.setCheck(true);
                    } else {// 加班申请设置为不选中
                        dataReason.setSelectorType(true);
                        dataReason.setCheck(false);
                    }
                }
                break;
            case SELECTOR_NONE:
                for (ApplyApprovalInfo dataReason : getData()) {
                    dataReason.setSelectorType(false);
                    dataReason.setCheck(false);
                }
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Same effect as changeToSelectorType(SELECTOR_NONE): every checkbox is hidden and every tick
     * cleared before a full redraw.
     */
    public void changeToUnSelectorType() {
        for (ApplyApprovalInfo dataReason : getData()) {
            dataReason.setSelectorType(false);
            dataReason.setCheck(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Overtime rows are skipped because they can never be ticked in bulk, and an empty list counts
     * as all selected; for example, a ticked leave row plus an unticked overtime row gives true,
     * while any unticked leave row gives false.
     */
    public boolean isAllSelect() {
        for (ApplyApprovalInfo dataReason : getData()) {
            if (dataReason.getType() != ApprovalApplyMode.MODE_APPLAY_OVER_TIME.getKey() && !dataReason.isCheck()) {// 有一个没有选中就是false
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike isAllSelect, this counts overtime rows too; an empty list yields false.
     */
    public boolean isAtLeastOnSelect() {
        for (ApplyApprovalInfo dataReason : getData()) {
            if (dataReason.isCheck()) {// 有一个选中就是true
                return true;
            }
        }
        return false;
    }

    /**
     * Collects sp_number of each ticked row in list order into a new list, which is empty when
     * nothing is ticked.
     */
    public List<String> getSelectedNumbers() {
        List<String> checked = new ArrayList<>();
        for (ApplyApprovalInfo data : getData()) {
            if (data.isCheck()) {
                checked.add(data.getSp_number());
            }
        }
        return checked;
    }
}
