/*
 * Binds a list of MemberScreenInfo to video tiles, each a MeetingMemberItem found inside the
 * inflated item layout. Each bind passes the tile's previous and new data to OnUserUpdateListener
 * and wires click and long click to OnItemClickListener. Entries marked removed only have their
 * video view taken off. addData and remove send change notices after the caller has already
 * changed the list, and recycling reports the tile's view id.
 */
package com.syratix.ecim.meeting.ui.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.ui.view.MeetingMemberItem;
import com.syratix.ecim.meeting.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberVideoAdapter extends RecyclerView.Adapter<MemberVideoAdapter.MemberVideoHolder> {

    /**
     * Starts empty so getItemCount is 0 before setMemberList; setMemberList replaces it by
     * reference.
     */
    private List<MemberScreenInfo> mMemberList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    private OnUserUpdateListener mOnUserUpdateListener;

    @Override
    public MemberVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rcm_item_member_video, parent, false);
        return new MemberVideoHolder(view);
    }

    /**
     * Passing payload binds to the base class sends them on to the two-argument bind, so a partial
     * update still redoes a full bind.
     */
    @Override
    public void onBindViewHolder(MemberVideoHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(MemberVideoHolder holder, int position) {
        MemberScreenInfo data = mMemberList.get(position);
        MeetingMemberItem itemView = holder.itemView;

        // Read before setData so the listener can compare what this recycled tile showed with what
        // it shows now; null means the tile has shown nothing yet.
        MemberScreenInfo preData = itemView.getData();

        // A removed entry only has its video view taken down; the tile keeps its earlier data and
        // click listeners.
        if (data.isRemove()) {
            itemView.removeVideoView();
            return;
        }

        itemView.setData(data);

        // Both branches pass preData, which is null in the else, so with a listener set onUpdate
        // runs on every non-removed bind.
        if (preData != null) {
            if (mOnUserUpdateListener != null) {
                mOnUserUpdateListener.onUpdate(itemView, position, preData, data);
            }
        } else {
            if (mOnUserUpdateListener != null) {
                mOnUserUpdateListener.onUpdate(itemView, position, null, data);
            }
        }

        // Captures position and data at bind time, which is why remove marks the range after the
        // removed index as changed, so later tiles rebind with current positions.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, data);
            }
        });

        holder.itemView.setOnLongClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemLongClick(position, data);
            }
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mMemberList.size();
    }

    public void setMemberList(List<MemberScreenInfo> mMemberList) {
        this.mMemberList = mMemberList;
    }

    public List<MemberScreenInfo> getMemberList() {
        return this.mMemberList;
    }

    /**
     * The item must already be appended; the notice covers the last index, e.g. size 5 after
     * appending notifies index 4.
     */
    public void addData() {
        //通知末尾插入
        notifyItemInserted(mMemberList.size() - 1);
        // When the list holds exactly one item after the append, a full data set change is sent as
        // well.
        compatibilityDataSizeChanged(1);
    }

    /**
     * 移除某个Item
     *
     * @param position 索引
     */
    public void remove(int position) {
        //通知移除
        notifyItemRemoved(position);
        // A full refresh is sent if the list is now empty. Then the range from position to the end
        // is marked changed, e.g. position 2 in a list now of size 5 refreshes items 2 to 4.
        compatibilityDataSizeChanged(0);
        //更新position
        notifyItemRangeChanged(position, mMemberList.size() - position);
    }

    /**
     * Sends notifyDataSetChanged only when the current size equals size; a null list counts as 0.
     */
    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = mMemberList == null ? 0 : mMemberList.size();
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewRecycled(MemberVideoHolder holder) {
        super.onViewRecycled(holder);
        LogUtils.d("MemberVideoAdapter", "onViewRecycled");
        // Reports the id of the MeetingMemberItem view, not an adapter position.
        if (holder != null && mOnItemClickListener != null) {
            mOnItemClickListener.onViewRecycled(holder.itemView.getId());
        }
    }

    /**
     * The itemView field hides ViewHolder.itemView with the tile type, so holder.itemView in this
     * adapter is the MeetingMemberItem, not the root of the inflated layout.
     */
    public static class MemberVideoHolder extends RecyclerView.ViewHolder {

        public MeetingMemberItem itemView;

        public MemberVideoHolder(View itemView) {
            super(itemView);

            this.itemView = itemView.findViewById(R.id.member_video_view);
        }
    }

    public interface OnItemClickListener {

        /**
         * 单击回调
         *
         * @param position   索引
         * @param screenInfo 屏幕信息
         */
        void onItemClick(int position, MemberScreenInfo screenInfo);

        /**
         * 长按回调
         *
         * @param position   索引
         * @param screenInfo 屏幕信息
         */
        void onItemLongClick(int position, MemberScreenInfo screenInfo);

        /**
         * ViewHolder回收
         *
         * @param viewId ItemViewId
         */
        void onViewRecycled(int viewId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnUserUpdateListener(OnUserUpdateListener listener) {
        this.mOnUserUpdateListener = listener;
    }

    /**
     * Called on every bind of a non-removed entry with the tile, its position, its previous data
     * (null the first time) and the new data.
     */
    public interface OnUserUpdateListener {

        void onUpdate(MeetingMemberItem itemView, int position, MemberScreenInfo preData, MemberScreenInfo curData);
    }
}
