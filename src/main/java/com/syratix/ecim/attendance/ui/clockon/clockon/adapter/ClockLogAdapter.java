/*
 * Adapter over String items that inflates rcj_item_statistic rows; convert is empty, so rows show
 * the layout as inflated and no item data.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;

public class ClockLogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ClockLogAdapter() {
        super(R.layout.rcj_item_statistic);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
