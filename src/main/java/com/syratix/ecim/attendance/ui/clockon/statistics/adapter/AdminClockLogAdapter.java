/*
 * Binds rows of admin clock logs, choosing the label pair from a type fixed at construction. Type
 * 0 shows a status label and type 1 a count label; any other value leaves both text views as the
 * layout set them. The bound item itself is never read.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.AdminClockLog;

public class AdminClockLogAdapter extends BaseQuickAdapter<AdminClockLog, AdminClockLogAdapter.AdminClockLogHolder> {

    /**
     * Row mode, set once in the constructor; only the values 0 and 1 change the text.
     */
    private int mClockLogType = 0;

    public AdminClockLogAdapter(int clockType) {
        super(R.layout.rcj_item_admin_clock_log);
        mClockLogType = clockType;
    }

    @Override
    protected void convert(AdminClockLogHolder helper, AdminClockLog item) {
        if (mClockLogType == 0) {
            helper.mStatusView.setText("状态：");
            helper.mStatusValueText.setText("迟到");
        } else if (mClockLogType == 1) {
            helper.mStatusView.setText("次数：");
            helper.mStatusValueText.setText("1次");
        }
    }

    /**
     * Looks up the label and value views once per row view so that convert can set them directly.
     */
    public static class AdminClockLogHolder extends BaseViewHolder {
        public TextView mStatusView;
        public TextView mStatusValueText;

        public AdminClockLogHolder(View view) {
            super(view);
            mStatusView = view.findViewById(R.id.admin_clock_status);
            mStatusValueText = view.findViewById(R.id.admin_clock_status_value);
        }
    }
}
