/*
 * Shows NearLocation entries as rows of the rcj_item_near_location layout: each row gets the point
 * of interest's title and snippet, plus a select button that is visible only for selected entries.
 */
package com.syratix.ecim.attendance.ui.locationchoose.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;

public class NearLocationAdapter extends BaseQuickAdapter<NearLocation, NearLocationAdapter.NearLocationHolder> {


    public NearLocationAdapter() {
        super(R.layout.rcj_item_near_location);
    }

    @Override
    protected void convert(NearLocationHolder helper, NearLocation item) {
        // Both branches set visibility because a recycled holder keeps the last row's state; GONE
        // also frees the button's space.
        if (item.isSelected()) {
            helper.mSelectedButton.setVisibility(View.VISIBLE);
        } else {
            helper.mSelectedButton.setVisibility(View.GONE);
        }
        // getPoiItem() must be non-null by the time a row is bound.
        helper.mLocationRemark.setText(item.getPoiItem().getSnippet());
        helper.mLocationName.setText(item.getPoiItem().getTitle());
    }

    public static class NearLocationHolder extends BaseViewHolder {
        public TextView mLocationName;
        public TextView mLocationRemark;
        public ImageButton mSelectedButton;

        /**
         * The three views are looked up once per inflated row, so convert only assigns values.
         */
        public NearLocationHolder(View view) {
            super(view);
            mLocationName = view.findViewById(R.id.item_location_name);
            mLocationRemark = view.findViewById(R.id.item_location_remark);
            mSelectedButton = view.findViewById(R.id.item_select_button);
        }
    }
}
