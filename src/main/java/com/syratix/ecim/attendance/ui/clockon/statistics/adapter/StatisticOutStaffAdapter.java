/*
 * Shows staff members as square avatar tiles. convert only paints each avatar's background a fixed
 * colour and never reads the staff item, while the holder sizes every tile from the screen width.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;

public class StatisticOutStaffAdapter extends BaseQuickAdapter<StaffInfo, StatisticOutStaffAdapter.StatisticOutStaffHolder> {

    public StatisticOutStaffAdapter() {
        super(R.layout.rcj_item_statistic_out_staff);
    }

    @Override
    protected void convert(StatisticOutStaffHolder helper, StaffInfo item) {
        helper.mAvatarImage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_74));
    }

    public static class StatisticOutStaffHolder extends BaseViewHolder {

        public ImageView mAvatarImage;

        public StatisticOutStaffHolder(View view) {
            super(view);
            mAvatarImage = view.findViewById(R.id.staff_avatar);
            // Sets the width to a fifth of what remains of the screen width after 144 dp. For
            // example, a 1080 px screen at 3x density gives (1080 - 432) / 5 = 129 px.
            mAvatarImage.getLayoutParams().width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(144))/5;
            // The height uses the same value, which keeps the tile square.
            mAvatarImage.getLayoutParams().height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(144))/5;
        }
    }
}
