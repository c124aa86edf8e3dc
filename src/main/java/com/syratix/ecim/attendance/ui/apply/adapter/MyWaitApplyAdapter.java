/*
 * Lists attendance days whose punch records can be amended, and lets the user pick several of them
 * through per-row checkboxes. convert builds a date line from the day and up to two punch times,
 * plus a status line built from the per-punch status codes. The checked and selection-mode flags
 * live on the MendLogDetail items, not on the views, so they survive row recycling.
 * changeToSelectorType and changeToUnSelectorType rewrite those flags on every item and redraw the
 * list. isAllSelect, isAtLeastOnSelect and getSelectedLog then read them back, and a registered
 * WaitApplyListener is told after each checkbox tap.
 */
package com.syratix.ecim.attendance.ui.apply.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.utils.TimeUtils;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.bean.MendLogDetail;

import java.util.ArrayList;
import java.util.List;

public class MyWaitApplyAdapter extends BaseQuickAdapter<MendLogDetail,MyWaitApplyAdapter.ClockLogWaitApplyHolder> {

    /**
     * Arguments for changeToSelectorType: both turn on selection mode, one with every item checked
     * and one with none.
     */
    public final static int SELECTOR_ALL = 1;
    public final static int SELECTOR_NONE = 2;
    private WaitApplyListener mWaitApplyListener;

    public MyWaitApplyAdapter() {
        super(R.layout.rcj_item_clock_log_wait_apply);
    }

    @Override
    protected void convert(ClockLogWaitApplyHolder helper, final MendLogDetail item) {
        // The index is captured once at bind time and used by the checkbox listener to write the
        // item back into the data list.
        final int position  = getData().indexOf(item);
        // The old listener is cleared before the box is set, so a recycled row doesn't push this
        // item's state into the item it showed before.
        helper.mCheckBox.setOnCheckedChangeListener(null);
        helper.mCheckBox.setChecked(item.isCheck());
        helper.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setCheck(isChecked);
                getData().set(position,item);

            }
        });
        // A tap toggles the box, and so updates the item, before this click listener runs, so the
        // host sees the new check state.
        helper.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWaitApplyListener != null) {
                    mWaitApplyListener.onCheckedChange();
                }
            }
        });
        if (item.isSelectorType()) {
            helper.mCheckBox.setVisibility(View.VISIBLE);
            helper.mArrow.setVisibility(View.VISIBLE);
            // In selection mode the row itself is disabled, so only the checkbox takes taps.
            helper.itemView.setEnabled(false);
        }else {
            helper.mCheckBox.setVisibility(View.GONE);
            helper.itemView.setEnabled(true);
        }
        String time = TimeUtils.timeStamp2DateNormal(TimeUtils.dateStamp2TimeNormal(item.getCheckin_date(), "yyyyMMdd"),"yyyy年MM月dd日");
        List<Long> checkin_time = item.getCheckin_time();
        // With two or more punches the first two are shown as a range, e.g. "09:00 - 18:00"; with
        // one, the end shows the no-data text; with none, only the no-data text follows the date.
        if (checkin_time == null || checkin_time.size() <= 0) {
            time += " " +StringUtils.getString(R.string.rcj_clock_log_no_data);
        }else if (item.getCheckin_time().size() > 1) {
            time += " " + TimeUtils.timeStamp2Date(checkin_time.get(0),"HH:mm") + " - " + TimeUtils.timeStamp2Date(checkin_time.get(1),"HH:mm");
        }else{
            time += " " + TimeUtils.timeStamp2Date(checkin_time.get(0),"HH:mm") + " - " + StringUtils.getString(R.string.rcj_clock_log_no_data);
        }

        helper.mCheckDate.setText(time);
        List<Integer> checkin_status = item.getCheckin_status();
        String status = "";
        // set to 1 when the first status is 0, so the next entry needs no separator
        int posi = 0;
        // Reads indexes 0 and 1, so the status list is expected to hold at least two entries. When
        // both are the miss code, a single combined text replaces the per-punch texts.
        if (checkin_status.get(0) == ClockType.TYPE_MISS.getKey() && checkin_status.get(1) == ClockType.TYPE_MISS.getKey()) {
            status += StringUtils.getString(R.string.rcj_ud_clock_text_miss_card_status);
        }else {
            // Code 3 yields the up-side miss text at index 0 and the down-side miss text later.
            // Later entries are prefixed with "、" unless the first code was 0. For [1, 2] the
            // result is the in text, then "、", then the out text. For [0, 2] it is the out text
            // alone.
            for (int i = 0; i < checkin_status.size(); i++) {
                if (i == 0) {
                    switch (checkin_status.get(i)){
                        case 0:
                            posi =1;
                            break;
                        case 1:
                            status += String.format(StringUtils.getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(checkin_status.get(i)).getValue());
                            break;
                        case 2:
                            status += String.format(StringUtils.getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(checkin_status.get(i)).getValue());
                            break;
                        case 3:
                            status += StringUtils.getString(R.string.rcj_up_miss_card);
                            break;
                    }
                }else {
                    switch (checkin_status.get(i)){
                        case 1:
                            status += posi == 1 ? String.format(StringUtils.getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(checkin_status.get(i)).getValue()) : "、" + String.format(StringUtils.getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(checkin_status.get(i)).getValue());
                            break;
                        case 2:
                            status += posi == 1 ? String.format(StringUtils.getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(checkin_status.get(i)).getValue()) : "、" + String.format(StringUtils.getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(checkin_status.get(i)).getValue());
                            break;
                        case 3:
                            status += posi == 1 ? StringUtils.getString(R.string.rcj_down_miss_card): "、"+StringUtils.getString(R.string.rcj_down_miss_card);
                            break;
                    }
                }

            }
        }

        helper.mClockStatus.setText(status);
    }

    public static class ClockLogWaitApplyHolder extends BaseViewHolder{

        public TextView mCheckDate;
        public TextView mClockStatus;
        public ImageView mArrow;
        public CheckBox mCheckBox;

        public ClockLogWaitApplyHolder(View itemView) {
           super(itemView);
            mCheckDate = (TextView) itemView.findViewById(R.id.add_check_date);
            mClockStatus = (TextView) itemView.findViewById(R.id.add_check_status);
            mArrow = (ImageView) itemView.findViewById(R.id.check_arrow);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }

    public void setWaitApplyListener(WaitApplyListener mWaitApplyListener) {
        this.mWaitApplyListener = mWaitApplyListener;
    }

    public interface WaitApplyListener{
        public void onCheckedChange();
    }

    public void changeToSelectorType(int type){
        // Any other value changes no item and only redraws the list.
        switch (type){
            case SELECTOR_ALL:
                for (MendLogDetail data : getData()) {
                    data.setSelectorType(true);
                    data.setCheck(true);
                }
                break;
            case SELECTOR_NONE:
                for (MendLogDetail data : getData()) {
                    data.setSelectorType(true);
                    data.setCheck(false);
                }
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode and clears every check, so a later selection starts from none.
     */
    public void changeToUnSelectorType(){
        for (MendLogDetail data : getData()) {
            data.setSelectorType(false);
            data.setCheck(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since no item is found unchecked.
     */
    public boolean isAllSelect(){
        for (MendLogDetail mendLogDetail : getData()){
            if (!mendLogDetail.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for an empty list.
     */
    public boolean isAtLeastOnSelect(){
        for (MendLogDetail mendLogDetail : getData()){
            if (mendLogDetail.isCheck()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list in data order holding the same item objects, so changes to them show in
     * the adapter's data.
     */
    public List<MendLogDetail> getSelectedLog(){
        List<MendLogDetail> logDetails = new ArrayList<>();
        for (MendLogDetail mendLogDetail : getData()){
            if (mendLogDetail.isCheck()) {
                logDetails.add(mendLogDetail);
            }
        }
        return logDetails;
    }
}
