/*
 * Adapter for plain string rows using the rcj_item_statistic layout; convert binds nothing, so
 * each row shows only what the layout itself contains.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;

public class StatisticAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public StatisticAdapter() {
        super(R.layout.rcj_item_statistic);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
