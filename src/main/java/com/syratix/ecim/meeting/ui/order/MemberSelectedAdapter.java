/*
 * A RecyclerView adapter whose items are already-built AsyncImageView avatars rather than data
 * records. Each row layout provides a LinearLayout, and binding moves the given view into that
 * layout. MeetingOrderActivity creates the views and supplies them through setNewData and addData.
 */
package com.syratix.ecim.meeting.ui.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.meeting.R;

import io.rong.imkit.widget.AsyncImageView;

public class MemberSelectedAdapter extends BaseQuickAdapter<AsyncImageView, MemberSelectedAdapter.MemberSelectedViewHolder> {

    public MemberSelectedAdapter() {
        super(R.layout.rcm_item_member_selected);
    }

    @Override
    protected void convert(MemberSelectedViewHolder helper, AsyncImageView item) {
        helper.bind(item);
    }

    public static class MemberSelectedViewHolder extends BaseViewHolder {

        private LinearLayout linearLayout;

        /**
         * item_member is the LinearLayout inside rcm_item_member_selected that receives the avatar
         * view on each bind.
         */
        MemberSelectedViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.item_member);
        }

        void bind(AsyncImageView imageView) {
            // A view can have only one parent, so an image that is already attached is first
            // detached from its old row.
            linearLayout.removeAllViews();
            if (imageView.getParent() != null)
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            linearLayout.addView(imageView);
        }
    }
}
