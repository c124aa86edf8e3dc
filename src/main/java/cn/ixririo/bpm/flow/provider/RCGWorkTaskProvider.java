/*
 * Renders work-task chat messages as a card listing the work item, the task type, the assigner and
 * the assignment date. The JSON content is parsed into a WorkTaskInfo separately in bindView and
 * getContentSummary, and neither keeps the result. newView inflates the card and tags it with a
 * ViewHolder, which bindView casts back, so bindView expects views made by newView. The chat
 * summary is the work item text rather than a title.
 */
package cn.ixririo.bpm.flow.provider;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.bean.news.result.WorkTaskInfo;
import cn.ixririo.bpm.flow.message.RCGWorkTaskMessage;
import cn.ixririo.bpm.lib.utils.ParseJsonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 工作任务模块
 * 继承IContainerItemProvider.MessageProvider<RCGWorkTaskMessage>
 */
@ProviderTag(messageContent = RCGWorkTaskMessage.class)
public class RCGWorkTaskProvider extends IContainerItemProvider.MessageProvider<RCGWorkTaskMessage> {

    /**
     * Caches the card's child views, filled once in newView and reused on each bind.
     */
    public static class ViewHolder {
        public View mRootView;
        /**
         * 工作任务的view,用的是RCGWorkTaskMessage中的内容
         */
        public View mWorkTaskView;
        /**
         * 工作任务的类型
         */
        public TextView mWorkTaskType;
        /**
         * 工作任务的事项
         */
        public TextView mWorkTaskItem;
        /**
         * 工作任务的指派人
         */
        public TextView mWorkTaskAssignName;
        /**
         * 工作任务的指派日期
         */
        public TextView mWorkTaskAssignTime;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent, so the list attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.flow_message_item_work_task, null);
        ViewHolder holder = new ViewHolder();
        holder.mRootView = view.findViewById(R.id.root_view);
        holder.mWorkTaskView = view.findViewById(R.id.work_task_layout);
        holder.mWorkTaskType = (TextView) view.findViewById(R.id.work_task_type);
        holder.mWorkTaskItem = (TextView) view.findViewById(R.id.work_task_item);
        holder.mWorkTaskAssignName = (TextView) view.findViewById(R.id.work_task_assign_name);
        holder.mWorkTaskAssignTime = (TextView) view.findViewById(R.id.work_task_assign_time);
        // This tag is the ViewHolder that bindView casts back.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RCGWorkTaskMessage content, UIMessage data) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        WorkTaskInfo info = null;
        // Parsing is skipped for null or empty content, so info stays null.
        if (!TextUtils.isEmpty(content.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()),
                    WorkTaskInfo.class);
        }

        // When nothing was parsed, the method returns before any view is set.
        if (info == null) {
            return;
        }
        viewHolder.mWorkTaskView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.flow_message_white_bg));
        viewHolder.mWorkTaskView.setVisibility(View.VISIBLE);
        // The work item is shown bare, while the next three fields each get a label in front of
        // their %1$s value, for example "指派人:" before the assigner's name.
        viewHolder.mWorkTaskItem.setText(info.getWorkitem());
        viewHolder.mWorkTaskType.setText(String.format("工作类型:%1$s", info.getTasktype()));
        viewHolder.mWorkTaskAssignName.setText(String.format("指派人:%1$s", info.getAssignname()));
        viewHolder.mWorkTaskAssignTime.setText(String.format("指派日期:%1$s", info.getAssigntime()));
    }

    @Override
    public Spannable getContentSummary(RCGWorkTaskMessage data) {
        WorkTaskInfo info = null;
        if (!TextUtils.isEmpty(data.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(data.getContent()),
                    WorkTaskInfo.class);
        }
        // Uses the work item as the summary, or null when there is no parsed info.
        return info != null ? new SpannableString(info.getWorkitem()) : null;
    }


    @Override
    public void onItemClick(View view, int i, RCGWorkTaskMessage content, UIMessage message) {

    }


    @Override
    public final Spannable getContentSummary(Context context, RCGWorkTaskMessage data) {
        return null;
    }


}
