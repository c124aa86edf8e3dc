/*
 * Binds each MemberScreenInfo to a row showing an avatar, a name and an optional role tag, which
 * ExchangeMemberHolder looks up once per row. convert fills the row in three passes: member
 * details, then a screen share entry, then the device case. Each later pass overwrites what an
 * earlier one set. The signed-in user's id is read once at construction and compared with each
 * member to mark the user's own row.
 */
package com.syratix.ecim.meeting.ui.controller.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.lib.CacheTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.model.Role;
import com.syratix.ecim.meeting.model.ScreenShareInfo;

import io.rong.imkit.widget.AsyncImageView;

public class ExchangeMemberAdapter extends BaseQuickAdapter<MemberScreenInfo, ExchangeMemberAdapter.ExchangeMemberHolder> {

    /**
     * Id of the signed-in staff member, read from CacheTask when the adapter is built and not
     * refreshed afterwards.
     */
    private String mMemberId;

    public ExchangeMemberAdapter() {
        super(R.layout.rcm_item_member_exchange);
        // Runs in the constructor, so the staff info must already be cached when the adapter is
        // created; a null there throws during construction.
        mMemberId = CacheTask.getInstance().getMyStaffInfo().getUserId();
    }

    @Override
    protected void convert(ExchangeMemberHolder holder, MemberScreenInfo data) {
        if (data.getMember() != null) {
            Member member = data.getMember();
            // With no portrait URL the avatar is drawn from the user id and name, otherwise from
            // the URL; the default portrait drawable is passed in both cases.
            if (TextUtils.isEmpty(member.getPortraitUrl())) {
                holder.mAvatar.setAvatar(member.getUserId(), member.getName(), R.drawable.rc_default_portrait);
            } else {
                holder.mAvatar.setAvatar(member.getPortraitUrl(), R.drawable.rc_default_portrait);
            }

            // mMemberId is on the left, so a member with a null user id simply gets the plain
            // name.
            if (mMemberId.equals(member.getUserId())) {
                holder.mName.setText(String.format(mContext.getString(R.string.rcm_exchange_member_me), member.getName()));
            } else {
                holder.mName.setText(member.getName());
            }

            // Only SPEAKER and ADMIN get a visible tag, on blue and orange backgrounds. Any other
            // role, including null, hides it with GONE, so a recycled row does not keep a previous
            // member's tag.
            Role role = member.getRole();
            if (role == Role.SPEAKER) {
                holder.mRole.setVisibility(View.VISIBLE);
                holder.mRole.setText(mContext.getString(R.string.rcm_role_speaker));
                holder.mRole.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcm_blue_flag_bg));
            } else if (role == Role.ADMIN) {
                holder.mRole.setVisibility(View.VISIBLE);
                holder.mRole.setText(mContext.getString(R.string.rcm_role_admin));
                holder.mRole.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rcm_orange_flag_bg));
            } else {
                holder.mRole.setVisibility(View.GONE);
            }
        }

        // A screen share entry replaces the avatar and name with the share logo and share name and
        // hides the role tag, even if a member was also set.
        if (data.getScreenShareInfo() != null) {
            holder.mRole.setVisibility(View.GONE);
            ScreenShareInfo screenShareInfo = data.getScreenShareInfo();
            holder.mAvatar.setAvatar("", R.drawable.rcm_ic_ss_logo);
            holder.mName.setText(screenShareInfo.getName());
        }

        // Members of type 1 get the device icon and the plain name, which drops the "me"
        // formatting and the portrait set above. The role tag set earlier is left as it is.
        if (data.getMember() != null && data.getMember().getType() == 1) {
            holder.mAvatar.setAvatar("", R.drawable.rcm_ic_device);
            holder.mName.setText(data.getMember().getName());
        }
    }

    /**
     * Inner, non-static holder, so each instance is tied to its adapter; it keeps the three row
     * views for convert.
     */
    public class ExchangeMemberHolder extends BaseViewHolder {

        public AsyncImageView mAvatar;

        public TextView mName;

        public TextView mRole;

        public ExchangeMemberHolder(View view) {
            super(view);

            mAvatar = view.findViewById(R.id.member_avatar);
            mName = view.findViewById(R.id.member_name);
            mRole = view.findViewById(R.id.member_role);
        }
    }
}
