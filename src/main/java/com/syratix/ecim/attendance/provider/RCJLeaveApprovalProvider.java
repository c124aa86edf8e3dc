/*
 * Renders leave-approval chat messages as cards, builds the summary text for them, and opens a
 * detail screen when a card is tapped. bindView, getContentSummary and onItemClick each parse the
 * message's JSON content into ApplyApprovalDetailInfo on their own. Each then branches on the
 * message's fromTo role value and on the parsed status. newView must have built a view before
 * bindView sees it, because bindView reads the ViewHolder that newView stores in the view tag.
 * Item views are reused across messages, so bindView resets the visibility, colours and
 * backgrounds that an earlier bind may have changed, wherever its branches cover them.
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
import com.syratix.ecim.attendance.bean.news.LeaveInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.message.RCJLeaveApprovalMessage;
import com.syratix.ecim.attendance.ui.apply.ApplyLeaveAttDetailActivity;
import com.syratix.ecim.attendance.ui.approval.LeaveApplyCheckDetailActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The annotation ties this provider to RCJLeaveApprovalMessage, and the generic type matches it,
 * so every callback below receives the content already typed as that message class.
 */
@ProviderTag(messageContent = RCJLeaveApprovalMessage.class)
public class RCJLeaveApprovalProvider extends IContainerItemProvider.MessageProvider<RCJLeaveApprovalMessage> {

    /**
     * Inflates one layout that holds both the approver card and the applicant/copy card. Each
     * child view is looked up once and kept in a ViewHolder, so bindView can switch between the
     * two cards by visibility alone, with no further lookups.
     */
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated without a parent, so the layout params declared on the item layout's root
        // element are not applied at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.rcj_message_item_apply_approval, null);
        ViewHolder holder = new ViewHolder();
        holder.mRootView = view.findViewById(R.id.root_view);
        holder.mApprovalView = view.findViewById(R.id.approval_layout);
        holder.mApplyView = view.findViewById(R.id.apply_layout);
        holder.mApplyTitle = (TextView) view.findViewById(R.id.apply_title);
        holder.mApplyNameAndStatus = (TextView) view.findViewById(R.id.apply_name_and_status);
        holder.mApplyTime = (TextView) view.findViewById(R.id.apply_time);
        holder.mApplyType = (TextView) view.findViewById(R.id.apply_type);
        holder.mApplyClockLog = (TextView) view.findViewById(R.id.apply_clock_log);
        holder.mApplyStatus = (TextView) view.findViewById(R.id.apply_status);
        // Read here, before any bind has recoloured the title, so it holds the colour from the
        // layout. The applicant branch of bindView uses it to undo the blue that the copy branch
        // sets on a reused view.
        holder.mApplyTitleDefaultColor = holder.mApplyTitle.getTextColors();

        holder.mApprovalTitle = (TextView) view.findViewById(R.id.approval_title);
        holder.mApprovalTime = (TextView) view.findViewById(R.id.approval_time);
        holder.mApprovalClockLog = (TextView) view.findViewById(R.id.approval_clock_log);
        holder.mApprovalCheckDetail = (TextView) view.findViewById(R.id.approval_check_detail);
        holder.mApprovalType = (TextView) view.findViewById(R.id.approval_type);

        // bindView casts getTag() back to ViewHolder, so the tag must be set before the view is
        // returned.
        view.setTag(holder);
        return view;
    }

    /**
     * Roles 1 and 2 share the applicant card and differ only in title text and title colour; role
     * 0 fills the approver card. For a role outside 0 to 2, nothing is changed after the parse, so
     * the view keeps whatever it showed for its previous message.
     */
    @Override
    public void bindView(View view, int position, RCJLeaveApprovalMessage content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        ApplyApprovalDetailInfo applyApprovalDetailInfo = null;
        // TextUtils.isEmpty is true for both null and empty content, so neither case reaches the
        // JSON parser.
        if (!TextUtils.isEmpty(content.getContent())) {
            // The raw string is first turned into a JSON value by stringToJson and then mapped to
            // the bean; a null result from this chain is handled by the check below.
            applyApprovalDetailInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()), ApplyApprovalDetailInfo.class);
        }
        // The card is hidden when the content is empty, does not parse, or has no leave details.
        if (applyApprovalDetailInfo == null) {
            holder.mApprovalView.setVisibility(View.GONE);
            holder.mApplyView.setVisibility(View.GONE);
            return;
        }
        LeaveInfo leaveInfo = applyApprovalDetailInfo.getLeave_detail();
        if (leaveInfo == null) {
            holder.mApprovalView.setVisibility(View.GONE);
            holder.mApplyView.setVisibility(View.GONE);
            return;
        }
        // 0: approver, 1: applicant, 2: CC recipient
        switch (content.getFromTo()) {
            case 1:
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);
                holder.mApplyTitle.setText(StringUtils.getString(R.string.rcj_message_apply_leave_title));
                holder.mApplyTitle.setTextColor(holder.mApplyTitleDefaultColor);
                // Each of the four statuses sets the name line, the status colour and the card
                // background together. The default case changes none of them, so a reused view
                // would keep all three from its last bind.
                switch (ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_leave_agree_title), applyApprovalDetailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_REJECT:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_leave_reject_title), applyApprovalDetailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_UN_CHECK:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_leave_checking_title), applyApprovalDetailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange_color));
                        // Only the pending status uses the yellow background. The other three set
                        // the white one, which matters because a reused view may still carry
                        // yellow.
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_yellow_bg));
                        break;
                    case STATUS_CANCEL:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_leave_cancel_title), applyApprovalDetailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_74));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    default:
                        break;
                }
                // Apply time goes through timeStamp2DateNormal with a minute-precision pattern.
                // The leave dates below go through dateStamp2DateNormal instead, which takes their
                // yyyyMMdd input pattern as well as the output pattern.
                holder.mApplyTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time), TimeUtils.timeStamp2DateNormal(applyApprovalDetailInfo.getApply_time(), "yyyy-MM-dd HH:mm")));
                // start_date and end_date are declared in this case, but the whole switch body is
                // one scope, so cases 2 and 0 assign these same variables. Wrapping this case in
                // braces would stop those cases from compiling.
                String start_date = TimeUtils.dateStamp2DateNormal(leaveInfo.getStart_date(), "yyyyMMdd", "yyyy\u5e74MM\u6708dd\u65e5");
                String end_date = TimeUtils.dateStamp2DateNormal(leaveInfo.getEnd_date(), "yyyyMMdd", "yyyy\u5e74MM\u6708dd\u65e5");
                // Both dates are joined with a spaced hyphen and passed as a single argument to
                // the time-point format string.
                holder.mApplyType.setText(String.format(StringUtils.getString(R.string.rcj_text_leave_time_point), start_date + " - " + end_date));
                holder.mApplyClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_leave_reason_point), leaveInfo.getReason_detail()));
                // The status label text comes from the enum's getValue() and is independent of the
                // colour chosen in the switch above.
                holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus()).getValue());
                break;
            // The copy branch repeats the applicant branch step for step except for the title
            // string and colour, so a change to one branch usually needs the same change in the
            // other.
            case 2:
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);
                holder.mApplyTitle.setText(StringUtils.getString(R.string.rcj_message_apply_cc_title));
                // This branch sets the title colour to blue. The applicant branch restores the
                // layout's default title colour.
                holder.mApplyTitle.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blue_color));
                switch (ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_leave_agree_title), applyApprovalDetailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_REJECT:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_leave_reject_title), applyApprovalDetailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_UN_CHECK:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_leave_checking_title), applyApprovalDetailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_yellow_bg));
                        break;
                    case STATUS_CANCEL:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_leave_cancel_title), applyApprovalDetailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_74));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    default:
                        break;
                }
                holder.mApplyTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time), TimeUtils.timeStamp2DateNormal(applyApprovalDetailInfo.getApply_time(), "yyyy-MM-dd HH:mm")));
                start_date = TimeUtils.dateStamp2DateNormal(leaveInfo.getStart_date(), "yyyyMMdd", "yyyy\u5e74MM\u6708dd\u65e5");
                end_date = TimeUtils.dateStamp2DateNormal(leaveInfo.getEnd_date(), "yyyyMMdd", "yyyy\u5e74MM\u6708dd\u65e5");
                holder.mApplyType.setText(String.format(StringUtils.getString(R.string.rcj_text_leave_time_point), start_date + " - " + end_date));
                holder.mApplyClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_leave_reason_point), leaveInfo.getReason_detail()));
                holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus()).getValue());
                break;
            // The approver card shows the same apply time, leave span and reason as the applicant
            // card, but in differently named views: the leave span goes to mApprovalClockLog and
            // the reason to mApprovalType.
            case 0:
                holder.mApprovalView.setVisibility(View.VISIBLE);
                holder.mApplyView.setVisibility(View.GONE);
                // The background is set on every bind of this card, so no status-dependent
                // background from an earlier message can carry over here.
                holder.mApprovalView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                holder.mApprovalTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time), TimeUtils.timeStamp2DateNormal(applyApprovalDetailInfo.getApply_time(), "yyyy-MM-dd HH:mm")));
                start_date = TimeUtils.dateStamp2DateNormal(leaveInfo.getStart_date(), "yyyyMMdd", "yyyy\u5e74MM\u6708dd\u65e5");
                end_date = TimeUtils.dateStamp2DateNormal(leaveInfo.getEnd_date(), "yyyyMMdd", "yyyy\u5e74MM\u6708dd\u65e5");
                holder.mApprovalClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_leave_time_point), start_date + " - " + end_date));
                holder.mApprovalType.setText(String.format(StringUtils.getString(R.string.rcj_text_leave_reason_point), leaveInfo.getReason_detail()));
                // Only the checked and rejected statuses have an approver title. Any other status
                // clears the title that a recycled view may still show.
                switch (ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApprovalTitle.setText(view.getContext().getString(R.string.rcj_message_approval_leave_agree_title));
                        break;
                    case STATUS_REJECT:
                        holder.mApprovalTitle.setText(view.getContext().getString(R.string.rcj_message_approval_leave_reject_title));
                        break;
                    default:
                        holder.mApprovalTitle.setText("");
                        break;
                }
                break;
        }
    }

    /**
     * Returns null and is final, so subclasses cannot replace it; the summary text is built only
     * by the one-argument overload below.
     */
    @Override
    public final Spannable getContentSummary(Context context, RCJLeaveApprovalMessage message) {
        return null;
    }

    /**
     * Builds the summary as a role prefix string followed by a title formatted with the applicant
     * name. It never returns null: a failed parse and an unmatched role or status both yield the
     * generic approval summary.
     */
    @Override
    public Spannable getContentSummary(RCJLeaveApprovalMessage content) {
        ApplyApprovalDetailInfo applyApprovalDetailInfo = null;
        if (!TextUtils.isEmpty(content.getContent())) {
            applyApprovalDetailInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()), ApplyApprovalDetailInfo.class);
        }
        if (applyApprovalDetailInfo == null) {
            return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval));
        }
        Spannable spannable = null;
        // Falls back to the generic approval summary when the role is not 0, 1 or 2, or when the
        // status has no case in that role. Copy and approver summaries cover only the checked and
        // rejected statuses; applicant summaries cover all four.
        switch (content.getFromTo()) {
            case 1:
                switch (ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        // For role 1 with a checked status, the result is the apply prefix
                        // followed directly by the agree title with the applicant name in its
                        // placeholder. No separator is added between the two parts.
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_leave_agree_title), applyApprovalDetailInfo.getApplicant_name()));
                        break;
                    case STATUS_REJECT:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_leave_reject_title), applyApprovalDetailInfo.getApplicant_name()));
                        break;
                    case STATUS_UN_CHECK:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_leave_checking_title), applyApprovalDetailInfo.getApplicant_name()));
                        break;
                    case STATUS_CANCEL:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_leave_cancel_title), applyApprovalDetailInfo.getApplicant_name()));
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        // The copy prefix reuses the same name-based titles as the applicant
                        // summary, but only for the checked and rejected statuses.
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) + String.format(StringUtils.getString(R.string.rcj_message_name_leave_agree_title), applyApprovalDetailInfo.getApplicant_name()));
                        break;
                    case STATUS_REJECT:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) + String.format(StringUtils.getString(R.string.rcj_message_name_leave_reject_title), applyApprovalDetailInfo.getApplicant_name()));
                        break;
                    default:
                        break;
                }
                break;
            case 0:
                switch (ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        // Approver summaries use the approval titles rather than the name-based
                        // ones, yet still pass the applicant name as the format argument.
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval) + String.format(StringUtils.getString(R.string.rcj_message_approval_leave_agree_title), applyApprovalDetailInfo.getApplicant_name()));
                        break;
                    case STATUS_REJECT:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval) + String.format(StringUtils.getString(R.string.rcj_message_approval_leave_reject_title), applyApprovalDetailInfo.getApplicant_name()));
                        break;
                    default:
                        break;
                }
                break;
        }
        return spannable != null ? spannable : new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval));
    }

    /**
     * Opens a detail screen keyed by the parsed sp_number, passed as the "sp_number" extra. If the
     * content is empty or fails to parse, or the role is not 0 to 2, the tap does nothing.
     */
    @Override
    public void onItemClick(View view, int position, RCJLeaveApprovalMessage content, UIMessage message) {
        ApplyApprovalDetailInfo applyApprovalDetailInfo = null;
        if (!TextUtils.isEmpty(content.getContent())) {
            applyApprovalDetailInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()), ApplyApprovalDetailInfo.class);
        }
        if (applyApprovalDetailInfo == null) {
            return;
        }
        switch (content.getFromTo()) {
            case 1:
                // Only the applicant role checks the raw status number. Status 0 opens
                // LeaveApplyCheckDetailActivity; any other status opens
                // ApplyLeaveAttDetailActivity, which is also the screen for the copy and approver
                // roles.
                if (applyApprovalDetailInfo.getStatus() == 0) {
                    Intent checkDetail = new Intent(view.getContext(), LeaveApplyCheckDetailActivity.class);
                    checkDetail.putExtra("sp_number", applyApprovalDetailInfo.getSp_number());
                    view.getContext().startActivity(checkDetail);
                } else {
                    Intent applyLeaveDetail = new Intent(view.getContext(), ApplyLeaveAttDetailActivity.class);
                    applyLeaveDetail.putExtra("sp_number", applyApprovalDetailInfo.getSp_number());
                    view.getContext().startActivity(applyLeaveDetail);
                }
                break;
            case 2:
                Intent ccLeaveDetail = new Intent(view.getContext(), ApplyLeaveAttDetailActivity.class);
                ccLeaveDetail.putExtra("sp_number", applyApprovalDetailInfo.getSp_number());
                view.getContext().startActivity(ccLeaveDetail);
                break;
            case 0:
                Intent approvalDetail = new Intent(view.getContext(), ApplyLeaveAttDetailActivity.class);
                approvalDetail.putExtra("sp_number", applyApprovalDetailInfo.getSp_number());
                view.getContext().startActivity(approvalDetail);
                break;
        }
    }

    /**
     * Holds the views found once in newView for both cards; the apply fields serve roles 1 and 2,
     * and the approval fields serve role 0.
     */
    public static class ViewHolder {
        public View mRootView;
        public View mApprovalView;
        public View mApplyView;

        public TextView mApplyTitle;
        public TextView mApplyNameAndStatus;
        public TextView mApplyTime;
        public TextView mApplyType;
        public TextView mApplyClockLog;
        public TextView mApplyStatus;
        /**
         * Title colour state captured at inflate time, used to restore the applicant title after a
         * copy-role bind has turned it blue.
         */
        public ColorStateList mApplyTitleDefaultColor;

        public TextView mApprovalTitle;
        public TextView mApprovalTime;
        public TextView mApprovalClockLog;
        public TextView mApprovalCheckDetail;
        public TextView mApprovalType;
    }
}
