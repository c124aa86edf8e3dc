/*
 * Renders a save-file notice in a conversation as a fixed-width row showing a success or failure
 * label, the message text and the operation time. newView inflates the row, caches its three text
 * views in a ViewHolder stored as the view tag, and sets the width. bindView reads that tag back,
 * so it only works on views that newView produced. Clicks do nothing, and the list summary is the
 * message text.
 */
package cn.rongcloud.rce.clouddisk.provider;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.widget.AutoWrapTextView;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.clouddisk.R;
import cn.rongcloud.rce.clouddisk.message.RCCSaveFileMessage;

import com.blankj.utilcode.util.StringUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 会话界面的保存文件消息列表项
 */
@ProviderTag(messageContent = RCCSaveFileMessage.class)
public class RCCSaveFileProvider extends IContainerItemProvider.MessageProvider<RCCSaveFileMessage> {

    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rcc_message_item_cloud_disk_save_file, null);
        ViewHolder holder = new ViewHolder();
        holder.mSaveStatus = view.findViewById(R.id.file_save_status);
        holder.mMessage = view.findViewById(R.id.save_message);
        holder.mSaveTime = view.findViewById(R.id.save_time);

        // Inflating with a null parent leaves the row with no layout params from its XML root, so
        // explicit ones are set below. The margin argument is 120 (10*2 + 50*2); if dip2px turns
        // that into 360 px on a 1080 px screen, the row is 720 px wide.
        int parentPadding = RongUtils.dip2px(10 * 2 + 50 * 2);//左右空白区域20,聊天左边和聊天右边空出来区域50
        int width = RongUtils.getScreenWidth()- parentPadding;
        //灰条，设置宽度是适应屏幕
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, RCCSaveFileMessage data, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Status 0 shows the success string in green, and 1 shows the failure string in red. Any
        // other value leaves the label as the reused view last had it.
        switch (data.getStatus()) {
            case 0:
                holder.mSaveStatus.setText(StringUtils.getString(R.string.rcc_save_file_success));
                holder.mSaveStatus.setTextColor(ContextCompat.getColor(view.getContext(),R.color.rcc_green_color));
                break;
            case 1:
                holder.mSaveStatus.setText(StringUtils.getString(R.string.rcc_save_file_fail));
                holder.mSaveStatus.setTextColor(ContextCompat.getColor(view.getContext(),R.color.red_color));
                break;
        }
        holder.mMessage.setText(data.getMessage());
        holder.mSaveTime.setText(TimeUtils.timeStamp2DateNormal(data.getOperateTime(),""));
    }

    @Override
    public Spannable getContentSummary(RCCSaveFileMessage data) {
        return new SpannableString(data.getMessage());
    }

    @Override
    public void onItemClick(View view, int position, RCCSaveFileMessage content, UIMessage message) {
    }

    public static class ViewHolder {
        public TextView mSaveStatus;
        public AutoWrapTextView mMessage;
        public TextView mSaveTime;
    }

    /**
     * This Context overload is final and returns null; the one-argument overload above supplies
     * the real summary.
     */
    @Override
    public final Spannable getContentSummary(Context context, RCCSaveFileMessage data) {
        return null;
    }
}
