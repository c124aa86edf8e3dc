/*
 * Shows out-of-office approval chat messages as cards, builds their conversation-list summary text
 * and opens a detail screen when a card is tapped. Each of the three entry points parses the
 * message's JSON content into an ApplyApprovalDetailInfo on its own. Each then branches on the
 * message's fromTo code: 0 fills the approval sub-layout, while 1 and 2 share the apply sub-layout
 * and differ only in title text and color. newView inflates one layout that holds both sub-layouts
 * and caches its child views in a ViewHolder stored as the view's tag. bindView reads that holder
 * back, so it needs a view that newView produced.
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
import com.syratix.ecim.attendance.bean.news.OutWorkInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.message.RCJOutWorkApprovalMessage;
import com.syratix.ecim.attendance.ui.apply.ApplyOutAttDetailActivity;
import com.syratix.ecim.attendance.ui.approval.OutAttApplyCheckDetailActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The annotation binds this provider to RCJOutWorkApprovalMessage, so this class handles every
 * message whose content is of that type.
 */
@ProviderTag(messageContent = RCJOutWorkApprovalMessage.class)
public class RCJOutWorkApprovalProvider extends IContainerItemProvider.MessageProvider<RCJOutWorkApprovalMessage> {

    /**
     * Holds the cached child views of one inflated card, so bindView reaches them through the tag
     * without calling findViewById on each bind. The mApproval fields belong to the approval
     * sub-layout (fromTo 0) and the mApply fields to the apply sub-layout (fromTo 1 and 2).
     */
    public static class ViewHolder {
        public View mRootView;
        public View mApprovalView;
        public TextView mApprovalTitle;
        public TextView mApprovalTime;
        public TextView mApprovalClockLog;
        public TextView mApprovalCheckDetail;
        public TextView mApprovalType;
        public View mApplyView;
        public TextView mApplyTitle;
        /**
         * Stores the apply title's text colors as inflated from the layout, before any bind has
         * changed them, so the apply branch can put them back after the cc branch has painted the
         * title blue.
         */
        public ColorStateList mApplyTitleColor;
        public TextView mApplyNameAndStatus;
        public TextView mApplyTime;
        public TextView mApplyType;
        public TextView mApplyClockLog;
        public TextView mApplyStatus;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // With a null root, the layout's root element gets no layout params from a parent, so its
        // own layout width and height attributes are not applied at inflation time.
        View view = LayoutInflater.from(context).inflate(R.layout.rcj_message_item_apply_approval, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mRootView = view.findViewById(R.id.root_view);
        viewHolder.mApprovalView = view.findViewById(R.id.approval_layout);
        viewHolder.mApplyView = view.findViewById(R.id.apply_layout);

        viewHolder.mApplyTitle = (TextView) view.findViewById(R.id.apply_title);
        // Must run here in newView, while the title still carries the colors from the layout. Read
        // in bindView, this could capture the blue set by an earlier cc bind.
        viewHolder.mApplyTitleColor = viewHolder.mApplyTitle.getTextColors();
        viewHolder.mApplyNameAndStatus = (TextView) view.findViewById(R.id.apply_name_and_status);
        viewHolder.mApplyTime = (TextView) view.findViewById(R.id.apply_time);
        viewHolder.mApplyType = (TextView) view.findViewById(R.id.apply_type);
        viewHolder.mApplyClockLog = (TextView) view.findViewById(R.id.apply_clock_log);
        viewHolder.mApplyStatus = (TextView) view.findViewById(R.id.apply_status);

        viewHolder.mApprovalTitle = (TextView) view.findViewById(R.id.approval_title);
        viewHolder.mApprovalTime = (TextView) view.findViewById(R.id.approval_time);
        viewHolder.mApprovalClockLog = (TextView) view.findViewById(R.id.approval_clock_log);
        viewHolder.mApprovalCheckDetail = (TextView) view.findViewById(R.id.approval_check_detail);
        viewHolder.mApprovalType = (TextView) view.findViewById(R.id.approval_type);

        // bindView casts this tag back to ViewHolder, so any view handed to bindView must come
        // from this method.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RCJOutWorkApprovalMessage content, UIMessage message) {
        // A ClassCastException or NullPointerException follows if v was not created by newView.
        ViewHolder holder = (ViewHolder) v.getTag();

        ApplyApprovalDetailInfo info = null;
        // The message body is a JSON string. An empty or null body skips parsing, and a null parse
        // result hides the card before any field is read.
        if (!TextUtils.isEmpty(content.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()), ApplyApprovalDetailInfo.class);
        }
        if (info == null) {
            holder.mApprovalView.setVisibility(View.GONE);
            holder.mApplyView.setVisibility(View.GONE);
            return;
        }
        // A parsed body without outwork_detail hides both sub-layouts the same way, because every
        // branch below reads start date, end date and customer from it.
        OutWorkInfo outInfo = info.getOutwork_detail();
        if (outInfo == null) {
            holder.mApprovalView.setVisibility(View.GONE);
            holder.mApplyView.setVisibility(View.GONE);
            return;
        }

        // The role code selects the sub-layout. A value other than 0, 1 or 2 matches no case, so
        // both sub-layouts keep the visibility and text from whatever this view last showed.
        switch (content.getFromTo()) {
            case 0:
                //审批
                holder.mApprovalView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_white_bg));
                holder.mApprovalView.setVisibility(View.VISIBLE);
                holder.mApplyView.setVisibility(View.GONE);
                // The apply timestamp is formatted with the pattern "yyyy-MM-dd HH:mm" and placed
                // into the rcj_approval_apply_time format string. The apply branch and the cc
                // branch repeat this same step.
                holder.mApprovalTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time),
                        TimeUtils.timeStamp2DateNormal(info.getApply_time(), "yyyy-MM-dd HH:mm")));

                // Start and end dates arrive as eight-digit "yyyyMMdd" strings. They are
                // reformatted to the year/month/day pattern and joined with " - " into a single
                // range for the time line.
                String startDate = TimeUtils.dateStamp2DateNormal(outInfo.getStart_date(), "yyyyMMdd", "yyyy年MM月dd日");
                String endDate = TimeUtils.dateStamp2DateNormal(outInfo.getEnd_date(), "yyyyMMdd", "yyyy年MM月dd日");

                // In the approval sub-layout the date range goes to mApprovalClockLog and the
                // customer goes to mApprovalType.
                holder.mApprovalClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_out_time_point),
                        startDate + " - " + endDate));
                holder.mApprovalType.setText(String.format(StringUtils.getString(R.string.rcj_text_out_location_point),
                        outInfo.getCustomer()));

                // Only the agreed and rejected statuses have an approval title. The default clears
                // the title, so a view bound earlier with another status does not keep its old
                // text.
                switch (ApplyCheckStatus.valueOf(info.getStatus())) {
                    case STATUS_CHECKED:
                        //同意
                        holder.mApprovalTitle.setText(v.getContext().getString(R.string.rcj_message_approval_out_agree_title));
                        break;
                    case STATUS_REJECT:
                        //拒绝
                        holder.mApprovalTitle.setText(v.getContext().getString(R.string.rcj_message_approval_out_reject_title));
                        break;
                    default:
                        holder.mApprovalTitle.setText("");
                }
                break;
            case 1:
                //申请
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);

                // The title text and color are set on every bind, because the cc branch rewrites
                // both on the same shared view.
                holder.mApplyTitle.setText(StringUtils.getString(R.string.rcj_message_apply_out_title));
                holder.mApplyTitle.setTextColor(holder.mApplyTitleColor);
                // Each of the four handled statuses sets the name line, the status text color and
                // the card background, and only the unchecked status gets the yellow background.
                // This switch has no default, so any other status leaves those three as the view
                // last showed them.
                switch (ApplyCheckStatus.valueOf(info.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApplyNameAndStatus.setText(
                                String.format(v.getContext().getString(R.string.rcj_message_name_out_agree_title), info.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(v.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_REJECT:
                        holder.mApplyNameAndStatus.setText(
                                String.format(v.getContext().getString(R.string.rcj_message_name_out_reject_title), info.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(v.getContext(), R.color.red_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_UN_CHECK:
                        holder.mApplyNameAndStatus.setText(
                                String.format(v.getContext().getString(R.string.rcj_message_name_out_checking_title), info.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_yellow_bg));
                        break;
                    case STATUS_CANCEL:
                        holder.mApplyNameAndStatus.setText(
                                String.format(v.getContext().getString(R.string.rcj_message_name_out_cancel_title), info.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white_74));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                }
                // The apply time, date range, customer and status text are set after the status
                // switch and do not depend on which case matched.
                holder.mApplyTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time),
                        TimeUtils.timeStamp2DateNormal(info.getApply_time(), "yyyy-MM-dd HH:mm")));
                String startDate1 = TimeUtils.dateStamp2DateNormal(outInfo.getStart_date(), "yyyyMMdd", "yyyy年MM月dd日");
                String endDate1 = TimeUtils.dateStamp2DateNormal(outInfo.getEnd_date(), "yyyyMMdd", "yyyy年MM月dd日");
                // In the apply sub-layout the date range goes to mApplyType and the customer goes
                // to mApplyClockLog, which is the reverse of the field names used in the approval
                // sub-layout.
                holder.mApplyType.setText(
                        String.format(StringUtils.getString(R.string.rcj_text_out_time_point), startDate1 + " - " + endDate1));
                holder.mApplyClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_out_location_point), outInfo.getCustomer()));
                // The status label comes from the enum's getValue. Its color was already chosen in
                // the switch above.
                holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(info.getStatus()).getValue());
                break;
            // The cc role repeats the apply branch field for field. Only the title string and its
            // fixed blue color differ, and that blue is the reason the apply branch restores
            // mApplyTitleColor.
            case 2:
                //抄送
                holder.mApprovalView.setVisibility(View.GONE);
                holder.mApplyView.setVisibility(View.VISIBLE);

                holder.mApplyTitle.setText(StringUtils.getString(R.string.rcj_message_apply_cc_title));
                holder.mApplyTitle.setTextColor(ContextCompat.getColor(v.getContext(), R.color.blue_color));

                switch (ApplyCheckStatus.valueOf(info.getStatus())) {
                    case STATUS_CHECKED:
                        holder.mApplyNameAndStatus.setText(
                                String.format(v.getContext().getString(R.string.rcj_message_name_out_agree_title), info.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(v.getContext(), R.color.rcj_green_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_REJECT:
                        holder.mApplyNameAndStatus.setText(
                                String.format(v.getContext().getString(R.string.rcj_message_name_out_reject_title), info.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(v.getContext(), R.color.red_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                    case STATUS_UN_CHECK:
                        holder.mApplyNameAndStatus.setText(
                                String.format(v.getContext().getString(R.string.rcj_message_name_out_checking_title), info.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(v.getContext(), R.color.orange_color));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_yellow_bg));
                        break;
                    case STATUS_CANCEL:
                        holder.mApplyNameAndStatus.setText(
                                String.format(v.getContext().getString(R.string.rcj_message_name_out_cancel_title), info.getApplicant_name()));
                        holder.mApplyStatus.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white_74));
                        holder.mApplyView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.rcj_message_white_bg));
                        break;
                }
                holder.mApplyTime.setText(String.format(StringUtils.getString(R.string.rcj_approval_apply_time),
                        TimeUtils.timeStamp2DateNormal(info.getApply_time(), "yyyy-MM-dd HH:mm")));
                String startDate2 = TimeUtils.dateStamp2DateNormal(outInfo.getStart_date(), "yyyyMMdd", "yyyy年MM月dd日");
                String endDate2 = TimeUtils.dateStamp2DateNormal(outInfo.getEnd_date(), "yyyyMMdd", "yyyy年MM月dd日");
                holder.mApplyType.setText(String.format(StringUtils.getString(R.string.rcj_text_out_time_point), startDate2 + " - " + endDate2));
                holder.mApplyClockLog.setText(String.format(StringUtils.getString(R.string.rcj_text_out_location_point), outInfo.getCustomer()));
                holder.mApplyStatus.setText(ApplyCheckStatus.valueOf(info.getStatus()).getValue());
                break;
        }
    }

    @Override
    public Spannable getContentSummary(RCJOutWorkApprovalMessage data) {
        ApplyApprovalDetailInfo info = null;
        if (!TextUtils.isEmpty(data.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(data.getContent()), ApplyApprovalDetailInfo.class);
        }
        if (info == null) {
            return new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval));
        }

        // A null value here means no branch matched. It is replaced by the generic approval
        // summary at the end of the method.
        Spannable spannable = null;
        switch (data.getFromTo()) {
            // For the apply and cc roles the summary is a role prefix followed by the same name
            // line the card shows for that status. The apply role uses the
            // rcj_message_summary_apply prefix and the cc role uses rcj_message_summary_cc.
            case 1:
                //申请
                switch (ApplyCheckStatus.valueOf(info.getStatus())) {
                    case STATUS_CHECKED:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) +
                                String.format(StringUtils.getString(R.string.rcj_message_name_out_agree_title), info.getApplicant_name()));
                        break;
                    case STATUS_REJECT:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) +
                                String.format(StringUtils.getString(R.string.rcj_message_name_out_reject_title), info.getApplicant_name()));
                        break;
                    case STATUS_UN_CHECK:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) +
                                String.format(StringUtils.getString(R.string.rcj_message_name_out_checking_title), info.getApplicant_name()));
                        break;
                    case STATUS_CANCEL:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_apply) +
                                String.format(StringUtils.getString(R.string.rcj_message_name_out_cancel_title), info.getApplicant_name()));
                        break;
                }
                break;
            case 2:
                //抄送
                switch (ApplyCheckStatus.valueOf(info.getStatus())) {
                    case STATUS_CHECKED:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) +
                                String.format(StringUtils.getString(R.string.rcj_message_name_out_agree_title), info.getApplicant_name()));
                        break;
                    case STATUS_REJECT:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) +
                                String.format(StringUtils.getString(R.string.rcj_message_name_out_reject_title), info.getApplicant_name()));
                        break;
                    case STATUS_UN_CHECK:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) +
                                String.format(StringUtils.getString(R.string.rcj_message_name_out_checking_title), info.getApplicant_name()));
                        break;
                    case STATUS_CANCEL:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_cc) +
                                String.format(StringUtils.getString(R.string.rcj_message_name_out_cancel_title), info.getApplicant_name()));
                        break;
                }
                break;
            // The approval role has summaries only for agreed and rejected, formatting the
            // approval title strings with the applicant name. Any other status, like any unknown
            // role, falls through to the generic summary.
            case 0:
                //审批
                switch (ApplyCheckStatus.valueOf(info.getStatus())) {
                    case STATUS_CHECKED:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval) +
                                String.format(StringUtils.getString(R.string.rcj_message_approval_out_agree_title), info.getApplicant_name()));
                        break;
                    case STATUS_REJECT:
                        spannable = new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval) +
                                String.format(StringUtils.getString(R.string.rcj_message_approval_out_reject_title), info.getApplicant_name()));
                        break;
                }
                break;
        }
        // The fallback covers unknown roles, unmatched statuses and approval statuses other than
        // agreed or rejected.
        return spannable != null ? spannable : new SpannableString(StringUtils.getString(R.string.rcj_message_summary_approval));
    }

    @Override
    public void onItemClick(View view, int position, RCJOutWorkApprovalMessage content, UIMessage message) {
        ApplyApprovalDetailInfo info = null;
        if (!TextUtils.isEmpty(content.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()), ApplyApprovalDetailInfo.class);
        }
        if (info == null) {
            return;
        }
        Intent intent;
        // Every branch passes the record's sp_number under the extra key "sp_number". Role codes
        // other than 0, 1 or 2 start no activity.
        switch (content.getFromTo()) {
            case 0:
                //审批
                intent = new Intent(view.getContext(), ApplyOutAttDetailActivity.class);
                intent.putExtra("sp_number", info.getSp_number());
                view.getContext().startActivity(intent);
                break;
            case 1:
                //申请
                if (info.getStatus() == 0) {
                    intent = new Intent(view.getContext(), OutAttApplyCheckDetailActivity.class);
                    intent.putExtra("sp_number", info.getSp_number());
                    view.getContext().startActivity(intent);
                } else {
                    intent = new Intent(view.getContext(), ApplyOutAttDetailActivity.class);
                    intent.putExtra("sp_number", info.getSp_number());
                    view.getContext().startActivity(intent);
                }
                break;
            case 2:
                //抄送
                intent = new Intent(view.getContext(), ApplyOutAttDetailActivity.class);
                intent.putExtra("sp_number", info.getSp_number());
                view.getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public final Spannable getContentSummary(Context context, RCJOutWorkApprovalMessage message) {
        return null;
    }
}
