/*
 * Binds RemarkPhoto items into a photo grid. Items flagged as photos load their URL through
 * GlideHelper, and other items show a camera icon. The delete icon on each tile depends on both
 * the item kind and the flag given at construction.
 */
package com.syratix.ecim.attendance.ui.clockon.addremark.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.rce.base.assist.GlideHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.ui.clockon.addremark.bean.RemarkPhoto;

public class RemarkPhotoAdapter extends BaseQuickAdapter<RemarkPhoto, RemarkPhotoAdapter.RemarkPhotoViewHolder> {

    /**
     * Fixed for the adapter's lifetime. When false, no tile shows a delete icon, whatever its
     * item.
     */
    private boolean mShowDeleteIcon;

    public RemarkPhotoAdapter(boolean showDeleteIcon) {
        super(R.layout.rcj_item_add_remark_image);
        mShowDeleteIcon = showDeleteIcon;
    }

    /**
     * Visibility is reset on every bind because holders are recycled. The flag check runs last, so
     * it overrides the per-item choice. With the flag on, taps on the delete icon are reported as
     * child clicks, even on camera tiles where the icon is gone.
     */
    @Override
    protected void convert(RemarkPhotoViewHolder helper, RemarkPhoto item) {
        if (item.isPhoto()) {
            GlideHelper.displayImage(mContext, helper.mPhoto, item.getUrl());
            helper.mDelete.setVisibility(View.VISIBLE);
        } else {
            helper.mDelete.setVisibility(View.GONE);
            GlideHelper.displayImage(mContext, helper.mPhoto, R.drawable.rcj_ic_camera);
        }
        if (!mShowDeleteIcon) {
            helper.mDelete.setVisibility(View.GONE);
        } else {
            helper.addOnClickListener(R.id.remark_delete);
        }
    }

    /**
     * Looks up the two image views once, so each bind only sets their content and visibility.
     */
    public static class RemarkPhotoViewHolder extends BaseViewHolder {

        public ImageView mPhoto;
        public ImageView mDelete;

        public RemarkPhotoViewHolder(View itemView) {
            super(itemView);
            mPhoto = (ImageView) itemView.findViewById(R.id.remark_image);
            mDelete = (ImageView) itemView.findViewById(R.id.remark_delete);
        }
    }

}
