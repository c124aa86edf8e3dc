/*
 * Renders approval-request chat messages as a card and opens the approval page when the card is
 * tapped. Each message carries a JSON string that is parsed into a FlowApprovalInfo, whose title,
 * time and process number fill the card. newView inflates the card and stores a ViewHolder as the
 * view's tag, and bindView reads that tag back, so bindView only works on views made by newView.
 * bindView, getContentSummary and onItemClick each parse the content again on their own, and no
 * parsed state is kept between calls.
 */
package cn.ixririo.bpm.flow.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.bean.news.result.FlowApprovalInfo;
import cn.ixririo.bpm.flow.message.RCGFlowApprovalMessage;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.ixririo.bpm.lib.utils.ParseJsonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 发起审批
 * 继承IContainerItemProvider.MessageProvider<RCGFlowApprovalMessage>
 */
@ProviderTag(messageContent = RCGFlowApprovalMessage.class)
public class RCGFlowApprovalProvider extends IContainerItemProvider.MessageProvider<RCGFlowApprovalMessage> {

    /**
     * Caches the card's child views once in newView, so bindView can set text without searching
     * the layout on every bind.
     */
    public static class ViewHolder {
        public View mRootView;
        /**
         * 审批的view,用的是RCGFlowApprovalMessage中的内容
         */
        public View mApprovalView;
        /**
         * 审批的标题
         */
        public TextView mApprovalTitle;
        /**
         * 审批的时间
         */
        public TextView mApprovalTime;
        /**
         * 审批的processNumber标识
         */
        public TextView mApprovalProcessNumber;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent, so the view comes back unattached and the list adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.flow_message_item_approval, null);
        ViewHolder holder = new ViewHolder();
        holder.mRootView = view.findViewById(R.id.root_view);
        holder.mApprovalView = view.findViewById(R.id.approval_layout);
        holder.mApprovalTitle = (TextView) view.findViewById(R.id.approval_title);
        holder.mApprovalTime = (TextView) view.findViewById(R.id.approval_time);
        holder.mApprovalProcessNumber = (TextView) view.findViewById(R.id.approval_process_number);
        // bindView casts this tag back to ViewHolder, so a view without it would fail that cast.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RCGFlowApprovalMessage content, UIMessage data) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        FlowApprovalInfo info = null;
        // Null or empty content skips parsing, which leaves info null.
        if (!TextUtils.isEmpty(content.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()),
                    FlowApprovalInfo.class);
        }

        // When nothing was parsed, the method returns before touching any view, so the card keeps
        // whatever it showed before.
        if (info == null) {
            return;
        }
        viewHolder.mApprovalView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.flow_message_white_bg));
        viewHolder.mApprovalView.setVisibility(View.VISIBLE);
        // The %1$s slot takes the time string as given; a time of "10:30" shows as "申请时间:10:30".
        viewHolder.mApprovalTime.setText(String.format("申请时间:%1$s", info.getTime()));
        viewHolder.mApprovalProcessNumber.setText(String.format("实例号:%1$s", info.getProcessNumber()));
        viewHolder.mApprovalTitle.setText(info.getTitle());
    }

    @Override
    public Spannable getContentSummary(RCGFlowApprovalMessage data) {
        FlowApprovalInfo info = null;
        if (!TextUtils.isEmpty(data.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(data.getContent()),
                    FlowApprovalInfo.class);
        }
        // The summary is the title alone, or null when the content is empty or parses to nothing.
        return info != null ? new SpannableString(info.getTitle()) : null;
    }

    @Override
    public void onItemClick(View view, int position, RCGFlowApprovalMessage content, UIMessage message) {
        FlowApprovalInfo info = null;
        if (!TextUtils.isEmpty(content.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()),
                    FlowApprovalInfo.class);
        }

        if (info == null) {
            return;
        }
        // The base URL is joined with no separator added, so it must end with its own slash. With
        // account "user01" and task ID " 42 ", the query ends in ASSIGNEDTOUSER=user01&TASKID=42,
        // because trim removes the spaces from the task ID.
        String url = BpmSettingTask.getBpmWebUrl() + "iportal/remotesignin.aspx?ASSIGNEDTOUSER="
                + CacheTask.getInstance().getAccount() + "&TASKID=" + info.getTaskID().trim();
        Intent intent = new Intent();
        intent.putExtra("BASE_URL", url);
        // The explicit class makes the page open in BaseFlowWebViewActivity, and the URL travels
        // under the "BASE_URL" extra key.
        intent.setClass(view.getContext(), BaseFlowWebViewActivity.class);
        view.getContext().startActivity(intent);
    }

    @Override
    public final Spannable getContentSummary(Context context, RCGFlowApprovalMessage data) {
        return null;
    }
}
