/*
 * Renders a shared cloud-disk file or folder in a conversation as a fixed-width row with an icon,
 * the name and a formatted size, and opens it on tap. bindView, getContentSummary and onItemClick
 * all branch on getDoctype: 1 is a folder and 2 is a file. Any other value gets no icon change, a
 * null summary and no click action. newView stores a ViewHolder as the view tag, and bindView
 * reads it back.
 */
package cn.rongcloud.rce.clouddisk.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.widget.AutoWrapTextView;
import cn.rongcloud.rce.base.utils.FileUtils;
import cn.rongcloud.rce.clouddisk.Constants;
import cn.rongcloud.rce.clouddisk.R;
import cn.rongcloud.rce.clouddisk.message.RCCSendFileMessage;
import cn.rongcloud.rce.clouddisk.ui.activity.FilePreviewActivity;
import cn.rongcloud.rce.clouddisk.ui.activity.FilePreviewActivity2;
import cn.rongcloud.rce.clouddisk.ui.activity.FolderChildActivity;
import cn.rongcloud.rce.clouddisk.utils.LogicUtils;

import com.blankj.utilcode.util.StringUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 会话界面的发送文件消息列表项
 */
@ProviderTag(messageContent = RCCSendFileMessage.class)
public class RCCSendFileProvider extends IContainerItemProvider.MessageProvider<RCCSendFileMessage> {

    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rcc_message_item_cloud_disk_file, null);
        ViewHolder holder = new ViewHolder();
        holder.mRootView = view.findViewById(R.id.root_view);
        holder.mIcon = view.findViewById(R.id.icon);
        holder.mName = view.findViewById(R.id.name);
        holder.mSize = view.findViewById(R.id.size);
        // Uses the same width rule as the save-file row: screen width minus 120 dp of margins. The
        // params are set explicitly because inflating with a null parent drops the XML root's
        // layout params.
        int parentPadding = RongUtils.dip2px(10 * 2 + 50 * 2);//左右空白区域20,聊天左边和聊天右边空出来区域50
        int width = RongUtils.getScreenWidth()- parentPadding;
        //灰条，设置宽度是适应屏幕
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, RCCSendFileMessage data, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.mSize.setText(LogicUtils.formatFileSize(data.getSize()));

        holder.mName.setText(data.getName());
        // Folders get a fixed folder icon, and files get an icon that FileUtils picks from the
        // name. Other types keep whatever icon the recycled view had.
        switch (data.getDoctype()) {
            case 1://文件夹
                holder.mIcon.setImageResource(R.drawable.rcc_icon_folder);
                break;
            case 2://文件
                holder.mIcon.setImageResource(FileUtils.getIconByFileType(data.getName()));
                break;
        }
    }

    @Override
    public Spannable getContentSummary(RCCSendFileMessage data) {
        // The summary puts the name into either the folder or the file format string; other
        // doctypes return null.
        switch (data.getDoctype()) {
            case 1:
                return new SpannableString(String.format(StringUtils.getString(R.string.rcc_summary_folder_text), data.getName()));
            case 2:
                return new SpannableString(String.format(StringUtils.getString(R.string.rcc_summary_file_text), data.getName()));
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, RCCSendFileMessage content, UIMessage message) {
        // Folders open FolderChildActivity with the doc id, the name and the message-screen origin
        // constant. Files open FilePreviewActivity when FileUtils reports the name as previewable,
        // and FilePreviewActivity2 otherwise. Both get from_id 1, the doc id, the name and the
        // size.
        switch (content.getDoctype()) {
            case 1: {
                Intent intent = new Intent(view.getContext(), FolderChildActivity.class);
                intent.putExtra("docid", content.getDocid());
                intent.putExtra("doc_name", content.getName());
                intent.putExtra("from_id", Constants.FROM_TO_MESSAGE_ACTIVITY);
                view.getContext().startActivity(intent);
            }
            break;
            case 2: {
                if (FileUtils.checkPreviewFileSupport(content.getName())) {//支持预览的文件
                        Intent intent = new Intent(view.getContext(), FilePreviewActivity.class);
                        intent.putExtra("from_id", 1);
                        intent.putExtra("docid", content.getDocid());
                        intent.putExtra("doc_name", content.getName());
                        intent.putExtra("doc_size", content.getSize());
                        view.getContext().startActivity(intent);
                } else {//不支持预览的文件
                        Intent intent = new Intent(view.getContext(), FilePreviewActivity2.class);
                        intent.putExtra("from_id", 1);
                        intent.putExtra("docid", content.getDocid());
                        intent.putExtra("doc_name", content.getName());
                        intent.putExtra("doc_size", content.getSize());
                        view.getContext().startActivity(intent);
                }
            }
            break;
        }
    }

    public static class ViewHolder {
        public View mRootView;
        public ImageView mIcon;
        public AutoWrapTextView mName;
        public TextView mSize;
    }

    /**
     * This final Context overload returns null; the summary comes from the one-argument overload.
     */
    @Override
    public final Spannable getContentSummary(Context context, RCCSendFileMessage data) {
        return null;
    }
}
