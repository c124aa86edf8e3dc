/*
 * Renders chat messages that carry an overtime request as JSON in the Rong IM kit's message list,
 * which matches this provider to the message type through the ProviderTag annotation. newView
 * inflates one card layout holding two alternative sections and caches their widgets in a
 * ViewHolder stored as the view's tag. bindView reads that tag back, so the views it binds must
 * come from newView. The message's fromTo value selects the section and wording: 0 fills the
 * approval section, while 1 and 2 fill the application section as an application or copy notice.
 * The same JSON is parsed again in getContentSummary for list previews and in onItemClick to open
 * a detail screen keyed by sp_number.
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
import com.syratix.ecim.attendance.bean.ApprovalInfo;
import com.syratix.ecim.attendance.bean.news.DateType;
import com.syratix.ecim.attendance.bean.news.OverTimeInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.message.RCJOverTimeApprovalMessage;
import com.syratix.ecim.attendance.ui.apply.ApplyOvertimeDetailActivity;
import com.syratix.ecim.attendance.ui.approval.OverTimeApplyCheckDetailActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Binds this provider to RCJOverTimeApprovalMessage, and the generic type argument lets every
 * overridden method receive that message type without a cast.
 */
@ProviderTag(messageContent = RCJOverTimeApprovalMessage.class)
public class RCJOverTimeApprovalProvider extends IContainerItemProvider.MessageProvider<RCJOverTimeApprovalMessage> {
    /**
     * Builds one reusable card that holds both the approval and the application section, and
     * bindView later decides which one is visible. Inflating with a null parent means no parent
     * supplies layout parameters for the root at this point.
     */
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rcj_message_item_apply_approval, null);
        ViewHolder holder = new ViewHolder();
        holder.mRootView = view.findViewById(R.id.root_view);
        holder.mApprovalView = view.findViewById(R.id.approval_layout);
        holder.mApplyView = view.findViewById(R.id.apply_layout);

        holder.mApplyTitle = (TextView) view.findViewById(R.id.apply_title);
        // Captured right after inflation, before any bind has recoloured the title, so it holds
        // the layout's own colour state for the whole life of this view.
        holder.mApplyTitleColors = holder.mApplyTitle.getTextColors();
        holder.mApplyNameAndStatus = (TextView) view.findViewById(R.id.apply_name_and_status);
        holder.mApplyTime = (TextView) view.findViewById(R.id.apply_time);
        holder.mApplyType = (TextView) view.findViewById(R.id.apply_type);
        holder.mApplyClockLog = (TextView) view.findViewById(R.id.apply_clock_log);
        holder.mApplyStatus = (TextView) view.findViewById(R.id.apply_status);

        holder.mApprovalTitle = (TextView) view.findViewById(R.id.approval_title);
        holder.mApprovalTime = (TextView) view.findViewById(R.id.approval_time);
        holder.mApprovalClockLog = (TextView) view.findViewById(R.id.approval_clock_log);
        holder.mApprovalCheckDetail = (TextView) view.findViewById(R.id.approval_check_detail);
        holder.mApprovalType = (TextView) view.findViewById(R.id.approval_type);
        // The holder travels as the view's tag, and bindView casts getTag() back to ViewHolder, so
        // a view not built here would fail that cast.
        view.setTag(holder);
        return view;
    }

    /**
     * Parses the content into ApplyApprovalDetailInfo, not the ApprovalInfo used by the summary
     * and click handlers, and fills whichever section fromTo selects. Each handled path sets the
     * visibility of both sections, because the same view is rebound for different messages.
     */
    @Override
    public void bindView(View view, int i, RCJOverTimeApprovalMessage messageContent, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        ApplyApprovalDetailInfo detailInfo = null;
        // TextUtils.isEmpty is true for both null and zero-length content, so detailInfo stays
        // null in either case.
        if (!TextUtils.isEmpty(messageContent.getContent())) {
            detailInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(messageContent.getContent()), ApplyApprovalDetailInfo.class);
        }
        // Empty content or JSON that does not parse into ApplyApprovalDetailInfo hides the card, so
        // a reused view shows nothing of the earlier message.
        if (detailInfo == null) {
            holder.mApprovalView.setVisibility(View.GONE);
            holder.mApplyView.setVisibility(View.GONE);
            return;
        }
        // A parsed message without overtime_detail also hides both sections, since every visible
        // branch below reads the start time, end time and date type from it.
        OverTimeInfo overTimeInfo = detailInfo.getOvertime_detail();
        if (overTimeInfo == null) {
            holder.mApprovalView.setVisibility(View.GONE);
            holder.mApplyView.setVisibility(View.GONE);
            return;
        }
        switch (messageContent.getFromTo()) {
            case 0://审批消息
                // The approval card always gets the white background, unlike the application card,
                // whose background depends on status.
                holder.mApprovalView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                holder.mApprovalView.setVisibility(View.VISIBLE);
                holder.mApplyView.setVisibility(View.GONE);

                // Apply time uses timeStamp2DateNormal with a pattern that includes the year,
                // while the overtime start and end use timeStamp2Date with a month-day pattern and
                // are joined as "start - end" into one placeholder.
                holder.mApprovalTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time), TimeUtils.timeStamp2DateNormal(detailInfo.getApply_time(), "yyyy-MM-dd HH:mm")));
                String startTime = TimeUtils.timeStamp2Date(overTimeInfo.getStart_time(), "MM月dd日 HH:mm");
                String endTime = TimeUtils.timeStamp2Date(overTimeInfo.getEnd_time(), "MM月dd日 HH:mm");
                holder.mApprovalClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_overtime_point), startTime + " - " + endTime));
                // DateType.valueOf maps the stored date_type to an entry whose getValue() supplies
                // the label placed into the date type format string.
                holder.mApprovalType.setText(String.format(StringUtils.getString(R.string.rcj_text_date_type_point), DateType.valueOf(overTimeInfo.getDate_type()).getValue()));
                // Only agreed and rejected statuses get an approval title, and any other status
                // clears it, so a reused view never keeps the title of an earlier message.
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApprovalTitle.setText(view.getContext().getString(R.string.rcj_message_approval_overtime_agree_title));
                        break;
                    case STATUS_REJECT:
                        holder.mApprovalTitle.setText(view.getContext().getString(R.string.rcj_message_approval_overtime_reject_title));
                        break;
                    default:
                        holder.mApprovalTitle.setText("");
                }
                break;
            case 1://申请通知
                // Each status case below sets the name line, status colour, background and status
                // text together, so none of them carries over from an earlier binding. A status
                // outside the five listed cases sets none of these four widgets and leaves them as
                // last bound.
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);
                holder.mApplyTitle.setText(StringUtils.getString(R.string.rcj_message_apply_overtime_title));
                holder.mApplyTitle.setTextColor(holder.mApplyTitleColors);
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        // The name line is a format string filled with the applicant's name. An
                        // agreed request, for example, shows the agree title with that name
                        // substituted into it.
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_agree_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        holder.mApplyStatus.setText(StringUtils.getString(R.string.rcj_clock_overtime_agree_text));
                        break;
                    case STATUS_REJECT:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_reject_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        // Rejected, pending and cancelled take their status text from
                        // ApplyCheckStatus.getValue(), while agreed and reset use fixed string
                        // resources.
                        holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(detailInfo.getStatus()).getValue());
                        break;
                    case STATUS_UN_CHECK:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_checking_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange_color));
                        // Pending is the only status shown on the yellow background with orange
                        // status text, and every other handled status uses the white background.
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_yellow_bg));
                        holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(detailInfo.getStatus()).getValue());
                        break;
                    case STATUS_CANCEL:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_cancel_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_74));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        holder.mApplyStatus.setText(StringUtils.getString(R.string.rcj_clock_overtime_agree_reset_text));
                        holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(detailInfo.getStatus()).getValue());
                        break;
                    // Reset reuses the agree title and the green colour, and differs from agreed
                    // only in its status text resource.
                    case STATUS_RESET:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_agree_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        holder.mApplyStatus.setText(StringUtils.getString(R.string.rcj_clock_overtime_agree_reset_text));
                        break;
                    default:
                }
                // These lines run after the status switch for every status, including unmatched
                // ones, so the time and date fields are refreshed on each bind.
                holder.mApplyTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time), TimeUtils.timeStamp2DateNormal(detailInfo.getApply_time(), "yyyy-MM-dd HH:mm")));
                startTime = TimeUtils.timeStamp2Date(overTimeInfo.getStart_time(), "MM月dd日 HH:mm");
                endTime = TimeUtils.timeStamp2Date(overTimeInfo.getEnd_time(), "MM月dd日 HH:mm");
                holder.mApplyType.setText(String.format(StringUtils.getString(R.string.rcj_text_overtime_point), startTime + " - " + endTime));
                holder.mApplyClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_date_type_point), DateType.valueOf(overTimeInfo.getDate_type()).getValue()));
                break;
            case 2://抄送通知
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);
                // Only the title text and its colour set this card apart from the application
                // notice, and the rest mirrors that branch.
                holder.mApplyTitle.setText(StringUtils.getString(R.string.rcj_message_apply_cc_title));
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);
                // The copy notice uses a blue title. The application notice branch restores the
                // title colour from the layout.
                holder.mApplyTitle.setTextColor(ContextCompat.getColor(view.getContext(), R.color.blue_color));
                // Same status mapping as the application notice.
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_agree_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        holder.mApplyStatus.setText(StringUtils.getString(R.string.rcj_clock_overtime_agree_text));
                        break;
                    case STATUS_REJECT:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_reject_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.red_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(detailInfo.getStatus()).getValue());
                        break;
                    case STATUS_UN_CHECK:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_checking_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_yellow_bg));
                        holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(detailInfo.getStatus()).getValue());
                        break;
                    case STATUS_CANCEL:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_cancel_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_74));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(detailInfo.getStatus()).getValue());
                        break;
                    case STATUS_RESET:
                        holder.mApplyNameAndStatus.setText(String.format(view.getContext().getString(R.string.rcj_message_name_overtime_agree_title), detailInfo.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(view.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.rcj_message_white_bg));
                        holder.mApplyStatus.setText(StringUtils.getString(R.string.rcj_clock_overtime_agree_reset_text));
                        break;
                    default:
                }
                // As in the application notice, the time and date fields are written after the
                // status switch, whatever the status is.
                holder.mApplyTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time), TimeUtils.timeStamp2DateNormal(detailInfo.getApply_time(), "yyyy-MM-dd HH:mm")));
                startTime = TimeUtils.timeStamp2Date(overTimeInfo.getStart_time(), "MM月dd日 HH:mm");
                endTime = TimeUtils.timeStamp2Date(overTimeInfo.getEnd_time(), "MM月dd日 HH:mm");
                holder.mApplyType.setText(String.format(StringUtils.getString(R.string.rcj_text_overtime_point), startTime + " - " + endTime));
                holder.mApplyClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_date_type_point), DateType.valueOf(overTimeInfo.getDate_type()).getValue()));

                break;
            // Any other fromTo value changes neither section, so the view keeps whatever an
            // earlier message bound into it.
            default:
        }
    }

    /**
     * Builds the preview text from a fixed prefix for the message kind (approval, apply or copy),
     * followed by a status title formatted with the applicant's name. It parses ApprovalInfo, so
     * only that class's fields matter here. For example, fromTo 1 with a pending status returns
     * the apply prefix joined to the checking title with the name inserted. fromTo 2 with a
     * pending status matches no case and returns the approval prefix alone.
     */
    @Override
    public Spannable getContentSummary(RCJOverTimeApprovalMessage messageContent) {
        ApprovalInfo detailInfo = null;
        if (!TextUtils.isEmpty(messageContent.getContent())) {
            detailInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(messageContent.getContent()), ApprovalInfo.class);
        }
        // Empty or unparsable content yields only the generic approval prefix, with no name or
        // status.
        if (detailInfo == null) {
            return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval));
        }
        switch (messageContent.getFromTo()) {
            case 0:
                // The approval kind has text only for agreed and rejected, and the matching format
                // strings take the applicant's name as their argument.
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval) + String.format(StringUtils.getString(R.string.rcj_message_approval_overtime_agree_title), detailInfo.getApplicant_name()));
                    case STATUS_REJECT:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval) + String.format(StringUtils.getString(R.string.rcj_message_approval_overtime_reject_title), detailInfo.getApplicant_name()));
                }
                break;
            case 1:
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_overtime_agree_title), detailInfo.getApplicant_name()));
                    case STATUS_REJECT:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_overtime_reject_title), detailInfo.getApplicant_name()));
                    case STATUS_UN_CHECK:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_overtime_checking_title), detailInfo.getApplicant_name()));
                    case STATUS_CANCEL:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_overtime_cancel_title), detailInfo.getApplicant_name()));
                    case STATUS_RESET:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) + String.format(StringUtils.getString(R.string.rcj_message_name_overtime_agree_title), detailInfo.getApplicant_name()));
                }
                break;
            case 2:
                switch (ApplyCheckStatus.valueOf(detailInfo.getStatus())) {
                    case STATUS_CHECKED:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) + String.format(StringUtils.getString(R.string.rcj_message_name_overtime_agree_title), detailInfo.getApplicant_name()));
                    case STATUS_REJECT:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) + String.format(StringUtils.getString(R.string.rcj_message_name_overtime_reject_title), detailInfo.getApplicant_name()));
                    // The copy kind has its own reset title resource and no cases for pending or
                    // cancelled, which therefore fall through to the generic prefix.
                    case STATUS_RESET:
                        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) + String.format(StringUtils.getString(R.string.rcj_message_name_overtime_reset_title), detailInfo.getApplicant_name()));
                }
                break;
            default:
        }
        // Any fromTo and status pair without a return above falls back to the generic prefix.
        return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval));
    }

    /**
     * Opens a detail screen for the tapped message and passes its sp_number under the "sp_number"
     * extra. Empty or unparsable content makes the tap do nothing.
     */
    @Override
    public void onItemClick(View view, int i, RCJOverTimeApprovalMessage messageContent, UIMessage uiMessage) {
        ApprovalInfo detailInfo = null;
        if (!TextUtils.isEmpty(messageContent.getContent())) {
            detailInfo = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(messageContent.getContent()), ApprovalInfo.class);
        }
        if (detailInfo == null) {
            return;
        }
        switch (messageContent.getFromTo()) {
            case 0:
                Intent intent = new Intent(view.getContext(), ApplyOvertimeDetailActivity.class);
                intent.putExtra("sp_number", detailInfo.getSp_number());
                view.getContext().startActivity(intent);
                break;
            case 1:
                // For an application notice the raw status picks the screen. For example, status 0
                // with fromTo 1 starts OverTimeApplyCheckDetailActivity, while the same status
                // with fromTo 0 or 2 starts ApplyOvertimeDetailActivity.
                if (detailInfo.getStatus() == 0) {
                    Intent intent1 = new Intent(view.getContext(), OverTimeApplyCheckDetailActivity.class);
                    intent1.putExtra("sp_number", detailInfo.getSp_number());
                    view.getContext().startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(view.getContext(), ApplyOvertimeDetailActivity.class);
                    intent1.putExtra("sp_number", detailInfo.getSp_number());
                    view.getContext().startActivity(intent1);
                }
                break;
            case 2:
                Intent intent2 = new Intent(view.getContext(), ApplyOvertimeDetailActivity.class);
                intent2.putExtra("sp_number", detailInfo.getSp_number());
                view.getContext().startActivity(intent2);
                break;
            // Any other fromTo value starts no activity.
            default:
        }
    }

    /**
     * The overload that takes a context is final and returns null. The preview text this class
     * builds comes only from the single-argument overload above.
     */
    @Override
    public final Spannable getContentSummary(Context context, RCJOverTimeApprovalMessage messageContent) {
        return null;
    }

    /**
     * Holds widget references that are filled once in newView and read on every bindView. The
     * fields are public, so the provider assigns and reads them directly.
     */
    public static class ViewHolder {
        public View mRootView;
        /**
         * Container of the approval card, shown only when fromTo is 0.
         */
        public View mApprovalView;
        /**
         * Container of the application card, shared by the application and copy notices, with a
         * background that varies by status.
         */
        public View mApplyView;

        public TextView mApplyTitle; //申请消息还是抄送申请
        public ColorStateList mApplyTitleColors;
        public TextView mApplyNameAndStatus;
        public TextView mApplyTime;  //申请时间
        public TextView mApplyType;
        public TextView mApplyClockLog;
        public TextView mApplyStatus; //审批状态

        public TextView mApprovalTitle; //已同意或拒绝审批申请
        public TextView mApprovalTime;  //申请时间
        public TextView mApprovalClockLog;
        public TextView mApprovalCheckDetail;
        public TextView mApprovalType;
    }
}
