/*
 * Adapter for the device list that keeps at most one item checked, using the isChecked flag stored
 * on each DeviceInfo. It shows a check mark on that row and reports each clicked row's asset name
 * to the listener. getSelectDeviceInfo reads the checked item back.
 */
package com.syratix.ecim.meeting.ui.order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.DeviceInfo;

public class DeviceSelectAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    private OnDeviceItemClickListener mOnItemClickListener;

    public DeviceSelectAdapter() {
        super(R.layout.rcm_item_device_info);
    }


    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {

        // indexOf returns the first element equal to item, captured at bind time for the click
        // handler.
        int currentPos = getData().indexOf(item);

        helper.setText(R.id.device_name, item.getAssetName());

        helper.setText(R.id.device_no, String.format(mContext.getString(R.string.rcm_device_no_text), item.getAssetNo()));

        if(item.isChecked()){
            helper.setVisible(R.id.device_check, true);
        } else {
            helper.setVisible(R.id.device_check, false);
        }

        // Clicking an unchecked row first clears every flag, refreshing only the rows that were
        // checked, and then toggles the clicked row. For example, with A checked, clicking B
        // clears A and checks B; clicking B again unchecks it, leaving nothing checked.
        helper.itemView.setOnClickListener(v -> {
            // 单选逻辑
            if(!item.isChecked()){
                for(int index=0; index<getData().size(); index++){
                    if(getData().get(index).isChecked()){
                        getData().get(index).setChecked(false);
                        notifyItemChanged(index);
                    } else {
                        getData().get(index).setChecked(false);
                    }
                }
            }

            getData().get(currentPos).setChecked(!item.isChecked());
            notifyItemChanged(currentPos);

            // The name is reported even when the click deselected the row.
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(item.getAssetName());
            }
        });
    }


    /**
     * Returns the first checked item, or null when none is checked or the list is empty.
     */
    public DeviceInfo getSelectDeviceInfo(){
        for (DeviceInfo deviceInfo : getData()) {
            if (deviceInfo.isChecked()) {
                return deviceInfo;
            }
        }
        return null;
    }

    public void setOnDeviceItemClickListener(OnDeviceItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public interface OnDeviceItemClickListener{
        void onItemClick(String deviceName);
    }
}
