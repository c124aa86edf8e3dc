/*
 * Lists meeting members for management. Each row has an avatar, name, role tag, camera and
 * microphone toggles and an option button. The list and the viewer's own Member come from the
 * constructor or setters, and the own member's role decides which controls work. Clicks on the
 * three controls reach one OnItemClickListener with the view id and the row's Member. The setters
 * only swap references, so the caller must send the notify calls that redraw the list.
 */
package com.syratix.ecim.meeting.ui.controller.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.CacheTask;

import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.Role;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class MemberManagerAdapter extends RecyclerView.Adapter<MemberManagerAdapter.MemberManagerHolder> {

    /**
     * Held by reference: changes the caller makes to this list show up on the next bind, but the
     * adapter is not told of them.
     */
    private List<Member> mMemberList;

    /**
     * Signed-in staff id read at construction, used only to mark the user's own row with the "me"
     * format.
     */
    private String mMemberId;
    /**
     * The viewer's Member. Its role is read for every row, so it must be set before any row binds.
     */
    private Member mOwnMember;

    private OnItemClickListener mOnItemClickListener;

    public MemberManagerAdapter(List<Member> mMemberList, Member ownMember) {
        this.mMemberList = mMemberList;
        this.mOwnMember = ownMember;
        mMemberId = CacheTask.getInstance().getMyStaffInfo().getUserId();
    }

    @Override
    public MemberManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rcm_item_member_manager, parent, false);
        return new MemberManagerHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberManagerHolder holder, int position) {
        Member member = mMemberList.get(position);
        // Without a portrait URL the avatar is drawn from id and name, otherwise from the URL;
        // both calls pass the default portrait.
        if (TextUtils.isEmpty(member.getPortraitUrl())) {
            holder.mAvatar.setAvatar(member.getUserId(), member.getName(), R.drawable.rc_default_portrait);
        } else {
            holder.mAvatar.setAvatar(member.getPortraitUrl(), R.drawable.rc_default_portrait);
        }

        if (mMemberId.equals(member.getUserId())) {
            holder.mName.setText(String.format(holder.context.getString(R.string.rcm_exchange_member_me), member.getName()));
        } else {
            holder.mName.setText(member.getName());
        }

        // Other roles hide the tag with GONE so a recycled row does not keep a previous member's
        // tag.
        Role role = member.getRole();
        if (role == Role.SPEAKER) {
            holder.mRole.setVisibility(View.VISIBLE);
            holder.mRole.setText(holder.context.getString(R.string.rcm_role_speaker));
            holder.mRole.setBackground(ContextCompat.getDrawable(holder.context, R.drawable.rcm_blue_flag_bg));
        } else if (role == Role.ADMIN) {
            holder.mRole.setVisibility(View.VISIBLE);
            holder.mRole.setText(holder.context.getString(R.string.rcm_role_admin));
            holder.mRole.setBackground(ContextCompat.getDrawable(holder.context, R.drawable.rcm_orange_flag_bg));
        } else {
            holder.mRole.setVisibility(View.GONE);
        }

        // Selected means off: a member with the camera off shows a selected camera icon, and the
        // microphone works the same way.
        holder.mCameraView.setSelected(!member.isCamera());
        holder.mMicrophoneView.setSelected(!member.isMicrophone());

        // Only an ADMIN viewer gets working controls. On its own row the toggles are disabled and
        // the option icon is INVISIBLE, keeping its space. Type 1 rows keep only the option icon,
        // and other rows get all three. For non-admin viewers the toggles are disabled and the
        // option icon is removed with GONE.
        if (mOwnMember.getRole() == Role.ADMIN) {
            if (member.getUserId().equals(mOwnMember.getUserId())) {
                holder.mMicrophoneView.setEnabled(false);
                holder.mCameraView.setEnabled(false);
                holder.mOptionView.setVisibility(View.INVISIBLE);
            } else if (member.getType() == 1) {
                holder.mMicrophoneView.setEnabled(false);
                holder.mCameraView.setEnabled(false);
                holder.mOptionView.setVisibility(View.VISIBLE);
            } else {
                holder.mMicrophoneView.setEnabled(true);
                holder.mCameraView.setEnabled(true);
                holder.mOptionView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mMicrophoneView.setEnabled(false);
            holder.mCameraView.setEnabled(false);
            holder.mOptionView.setVisibility(View.GONE);
        }

        // Applied after the avatar and name above, so type 1 rows show the device icon and the
        // plain name even when the id matches the viewer.
        if (member.getType() == 1) {
            holder.mAvatar.setAvatar("", R.drawable.rcm_ic_device);
            holder.mName.setText(member.getName());
        }

        // Listeners are set again on every bind and capture the member, not the position, so a
        // recycled row reports the member it now shows. A disabled toggle does not deliver touch
        // clicks.
        holder.mMicrophoneView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemChildClick(R.id.microphone_view, member);
            }
        });

        holder.mCameraView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemChildClick(R.id.camera_view, member);
            }
        });

        holder.mOptionView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemChildClick(R.id.option_view, member);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMemberList.size();
    }

    /**
     * Replaces the list reference only; no notify call is made.
     */
    public void setMemberList(List<Member> mMemberList) {
        this.mMemberList = mMemberList;
    }

    public void setOwnMember(Member ownMember) {
        mOwnMember = ownMember;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Caches the six row views and the item's context, which bind uses for strings and drawables.
     */
    public class MemberManagerHolder extends RecyclerView.ViewHolder {

        public Context context;

        public AsyncImageView mAvatar;

        public TextView mName;

        public TextView mRole;

        public ImageView mMicrophoneView;

        public ImageView mCameraView;

        public ImageView mOptionView;

        public MemberManagerHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            mAvatar = itemView.findViewById(R.id.member_avatar);
            mName = itemView.findViewById(R.id.member_name);
            mRole = itemView.findViewById(R.id.member_role);
            mMicrophoneView = itemView.findViewById(R.id.microphone_view);
            mCameraView = itemView.findViewById(R.id.camera_view);
            mOptionView = itemView.findViewById(R.id.option_view);
        }
    }

    /**
     * From this adapter, viewId is microphone_view, camera_view or option_view.
     */
    public interface OnItemClickListener {

        void onItemChildClick(int viewId, Member member);
    }
}
