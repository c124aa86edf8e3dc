/*
 * Renders clock-in approval chat messages as conversation rows. newView inflates one layout that
 * holds an approval block and an apply block. For each message, bindView parses the JSON content
 * string and shows at most one of the two blocks, chosen by the message's fromTo value (0, 1 or
 * 2). The same content is parsed again, into ApprovalInfo, to build the conversation summary and
 * to choose which detail screen a tap opens; the record's sp_number is passed under the key
 * "approval_log_id". bindView reads the holder that newView stored in the view's tag, so newView
 * must have run on that view first.
 */
package com.syratix.ecim.attendance.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.base.utils.ParseJsonUtils;
import cn.rongcloud.rce.base.utils.TimeUtils;

import com.blankj.utilcode.util.StringUtils;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalApplyType;
import com.syratix.ecim.attendance.bean.ApprovalInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.message.RCJClockApprovalMessage;
import com.syratix.ecim.attendance.ui.apply.ApplyClockOnDetailActivity;
import com.syratix.ecim.attendance.ui.approval.ClockOnApplyCheckDetailActivity;
import com.syratix.ecim.attendance.ui.utils.ClockLogicUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Registers this provider for RCJClockApprovalMessage content, so the IM kit routes that message
 * type to these callbacks.
 */
@ProviderTag(messageContent = RCJClockApprovalMessage.class)
public class RCJClockApprovalProvider extends IContainerItemProvider.MessageProvider<RCJClockApprovalMessage> {
    /**
     * Caches the row's child views so bindView avoids repeated lookups. The mApproval* fields
     * belong to the approval block and the mApply* fields to the apply block; the
     * mApprovalCheckDetail view is looked up but never written by bindView.
     */
    public static class ViewHolder {
        public View mRootView;
        public View mApprovalView;
        public TextView mApprovalTitle;
        public TextView mApprovalTime;
        public TextView mApprovalClockLog;
        public TextView mApprovalCheckDetail;

        public View mApplyView;
        public TextView mApplyTitle;
        /**
         * The title's own colors from the layout, kept so branch 1 can undo the blue color that
         * branch 2 puts on a reused row.
         */
        public ColorStateList mApplyTitleColors;
        public TextView mApplyNameAndStatus;
        public TextView mApplyTime;
        public TextView mApplyType;
        public TextView mApplyClockLog;
        public TextView mApplyStatus;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated without a parent. The holder built below is attached as the view's tag, which
        // bindView reads back instead of searching the view tree again.
        View view = LayoutInflater.from(context).inflate(R.layout.rcj_message_item_clock_approval, null);
        ViewHolder holder = new ViewHolder();
        holder.mRootView = view.findViewById(R.id.root_view);
        holder.mApprovalView = view.findViewById(R.id.approval_layout);
        holder.mApplyView = view.findViewById(R.id.apply_layout);
        holder.mApplyTitle = view.findViewById(R.id.apply_title);
        // Captured here, before any bind has recolored the title, so it holds the layout's
        // original colors.
        holder.mApplyTitleColors = holder.mApplyTitle.getTextColors();
        holder.mApplyNameAndStatus = view.findViewById(R.id.apply_name_and_status);
        holder.mApplyTime = view.findViewById(R.id.apply_time);
        holder.mApplyType = view.findViewById(R.id.apply_type);
        holder.mApplyClockLog = view.findViewById(R.id.apply_clock_log);
        holder.mApplyStatus = view.findViewById(R.id.apply_status);

        holder.mApprovalTitle = view.findViewById(R.id.approval_title);
        holder.mApprovalTime = view.findViewById(R.id.approval_time);
        holder.mApprovalClockLog = view.findViewById(R.id.approval_clock_log);
        holder.mApprovalCheckDetail = view.findViewById(R.id.approval_check_detail);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, RCJClockApprovalMessage rcjClockApprovalMessage, UIMessage uiMessage) {
        // Depends on newView having set the tag; a view without a ViewHolder tag would fail this
        // cast.
        ViewHolder holder = (ViewHolder) view.getTag();
        ApplyApprovalDetailInfo detailInfo = null;
        // Empty content leaves detailInfo null, which hides both blocks below. Non-empty content
        // is parsed from JSON into the detail bean.
        if (!TextUtils.isEmpty(rcjClockApprovalMessage.getContent())) {
            detailInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(rcjClockApprovalMessage.getContent()), ApplyApprovalDetailInfo.class);
        }
        if (detailInfo == null) {
            // Hides both blocks instead of returning early with them untouched, because a reused
            // row may still show another message's data.
            holder.mApprovalView.setVisibility(View.GONE);
            holder.mApplyView.setVisibility(View.GONE);
            return;
        }
        // Every branch reads the fill detail for the clock log text, and branches 1 and 2 also
        // read its reason type, so a message without it is hidden.
        if (detailInfo.getFill_detail() == null) {
            holder.mApprovalView.setVisibility(View.GONE);
            holder.mApplyView.setVisibility(View.GONE);
            return;
        }
        // fromTo 0 shows the approval block, while 1 and 2 show the apply block with different
        // titles and title colors. Any other value changes neither block's visibility.
        switch (rcjClockApprovalMessage.getFromTo()) {
            case 0:
                holder.mApprovalView.setVisibility(View.VISIBLE);
                holder.mApplyView.setVisibility(View.GONE);
                // apply_time is formatted with the pattern yyyy-MM-dd HH:mm, so seconds are not
                // shown.
                holder.mApprovalTime.setText(TimeUtils.timeStamp2DateNormal(detailInfo.getApply_time(), "yyyy-MM-dd HH:mm"));
                holder.mApprovalClockLog.setText(ClockLogicUtils.getClockLogItemTimeText(detailInfo.getFill_detail()));
                // The approval block's background is white in every case, unlike the apply block,
                // whose background depends on status.
                holder.mApprovalView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        // The approval title is used as a plain string here, while
                        // getContentSummary formats the same string with the applicant name.
                        holder.mApprovalTitle.setText(view.getContext().getString(R.string.rcj_message_approval_agree_title));
                        break;
                    case STATUS_REJECT:
                        holder.mApprovalTitle.setText(view.getContext().getString(R.string.rcj_message_approval_reject_title));
                        break;
                    default:
                        // Clears the title for any status other than checked or rejected, so a
                        // reused row does not keep an earlier title.
                        holder.mApprovalTitle.setText("");
                }
                break;
            case 1:
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);
                holder.mApplyTitle.setText(StringUtils.getString(R.string.rcj_message_apply_title));
                // Restores the colors saved in newView, undoing the blue that branch 2 may have
                // left on this reused row.
                holder.mApplyTitle.setTextColor(holder.mApplyTitleColors);
                // reason_type from the fill detail is mapped through ApprovalApplyType, and that
                // type's value text is shown as the application type.
                ApprovalApplyType type = ApprovalApplyType.valueOf(detailInfo.getFill_detail().getReason_type());
                holder.mApplyType.setText(type.getValue());
                // The status label is the status enum's value text. Its color is set in the switch
                // below.
                holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(detailInfo.getStatus()).getValue());
                holder.mApplyClockLog.setText(ClockLogicUtils.getClockLogItemTimeText(detailInfo.getFill_detail()));
                holder.mApplyTime.setText(TimeUtils.timeStamp2DateNormal(detailInfo.getApply_time(), "yyyy-MM-dd HH:mm"));
                // Status picks three things: the name-line template, which String.format fills
                // with applicant_name; the status text color; and the background. Only
                // STATUS_UN_CHECK gets the yellow background, while the other three listed
                // statuses get white.
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_agree_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_REJECT:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_reject_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_UN_CHECK:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_checking_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_yellow_bg));
                        break;
                    case STATUS_CANCEL:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_cancel_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_74));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                }
                break;
            // Matches branch 1 except for the cc title and a blue title color. Branch 1 resets
            // that color when it later binds the same row.
            case 2:
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);
                holder.mApplyTitle.setText(StringUtils.getString(R.string.rcj_message_apply_cc_title));
                holder.mApplyTitle.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blue_color));
                ApprovalApplyType ccType = ApprovalApplyType.valueOf(detailInfo.getFill_detail().getReason_type());
                holder.mApplyType.setText(ccType.getValue());
                holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(detailInfo.getStatus()).getValue());
                holder.mApplyClockLog.setText(ClockLogicUtils.getClockLogItemTimeText(detailInfo.getFill_detail()));
                holder.mApplyTime.setText(TimeUtils.timeStamp2DateNormal(detailInfo.getApply_time(), "yyyy-MM-dd HH:mm"));
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_agree_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_REJECT:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_reject_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_UN_CHECK:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_checking_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_yellow_bg));
                        break;
                    case STATUS_CANCEL:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_cancel_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_74));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                }
                break;
        }

    }

    @Override
    public Spannable getContentSummary(RCJClockApprovalMessage data) {
        // Parses the content into ApprovalInfo rather than the detail bean bindView uses, and
        // reads only status and applicant_name from it.
        ApprovalInfo approvalInfo = null;
        if (!TextUtils.isEmpty(data.getContent())) {
            approvalInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(data.getContent()), ApprovalInfo.class);
        }
        if (approvalInfo == null) {
            // Empty or unparseable content still produces the generic approval summary, never
            // null.
            return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval));
        }
        switch (data.getFromTo()) {
            case 0:
                // For fromTo 0 and 2, only checked and rejected statuses produce a full summary.
                // Other statuses fall through to the generic one.
                switch (ApplyCheckStatus.valueOf(approvalInfo.getStatus())) {
                    case STATUS_CHECKED:
                        // The summary prefix is joined with the title formatted with the applicant
                        // name. For example, a checked status with applicant name A yields the
                        // approval prefix followed by the agree title filled with A.
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval) + String.format(StringUtils.getString(R.string.rcj_message_approval_agree_title), approvalInfo.getApplicant_name()));
                    case STATUS_REJECT:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval) + String.format(StringUtils.getString(R.string.rcj_message_approval_reject_title), approvalInfo.getApplicant_name()));
                }
                break;
            case 1:
                // For fromTo 1 each of the four statuses has its own summary, made of the apply
                // prefix plus the matching name template. For example, STATUS_UN_CHECK uses the
                // checking template.
                switch (ApplyCheckStatus.valueOf(approvalInfo.getStatus())) {
                    case STATUS_CANCEL:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_cancel_title), approvalInfo.getApplicant_name()));
                    case STATUS_UN_CHECK:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_checking_title), approvalInfo.getApplicant_name()));
                    case STATUS_CHECKED:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_agree_title), approvalInfo.getApplicant_name()));
                    case STATUS_REJECT:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_reject_title), approvalInfo.getApplicant_name()));
                }
                break;
            case 2:
                // Uses the cc prefix but the same name templates as fromTo 1, and covers only
                // checked and rejected.
                switch (ApplyCheckStatus.valueOf(approvalInfo.getStatus())) {
                    case STATUS_CHECKED:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) + String.format(StringUtils.getString(R.string.rcj_message_name_agree_title), approvalInfo.getApplicant_name()));
                    case STATUS_REJECT:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) + String.format(StringUtils.getString(R.string.rcj_message_name_reject_title), approvalInfo.getApplicant_name()));
                }
                break;
        }
        // Reached for unhandled fromTo values or statuses, which get the generic approval summary.
        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval));
    }

    @Override
    public void onItemClick(View view, int position, RCJClockApprovalMessage data, UIMessage uiMessage) {
        // Parsed again on each tap. Empty or unparseable content makes the tap do nothing.
        ApprovalInfo approvalInfo = null;
        if (!TextUtils.isEmpty(data.getContent())) {
            approvalInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(data.getContent()), ApprovalInfo.class);
        }
        if (approvalInfo == null) {
            return;
        }
        // fromTo 0 and 2 open ApplyClockOnDetailActivity, and 1 opens
        // ClockOnApplyCheckDetailActivity. Each receives sp_number under approval_log_id, and
        // other fromTo values start no activity.
        switch (data.getFromTo()) {
            case 0:
                Intent intent_sign_in = new Intent(view.getContext(), ApplyClockOnDetailActivity.class);
                intent_sign_in.putExtra("approval_log_id", approvalInfo.getSp_number());
                view.getContext().startActivity(intent_sign_in);
                break;
            case 1:
                Intent intent_apply_sign_in = new Intent(view.getContext(), ClockOnApplyCheckDetailActivity.class);
                intent_apply_sign_in.putExtra("approval_log_id", approvalInfo.getSp_number());
                view.getContext().startActivity(intent_apply_sign_in);
                break;
            case 2:
                Intent intent_cc_sign_in = new Intent(view.getContext(), ApplyClockOnDetailActivity.class);
                intent_cc_sign_in.putExtra("approval_log_id", approvalInfo.getSp_number());
                view.getContext().startActivity(intent_cc_sign_in);
                break;
        }
    }

    // The summary is built by getContentSummary(RCJClockApprovalMessage) instead.
    @Override
    public final Spannable getContentSummary(Context context, RCJClockApprovalMessage data) {
        // Declared final, so subclasses cannot override this context-based variant.
        return null;
    }
}
