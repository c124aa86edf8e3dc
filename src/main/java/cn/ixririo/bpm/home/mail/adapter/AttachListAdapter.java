/*
 * Shows a mail's attachments as a list of file names, one row per MailAttachEntity supplied
 * through setData. Tapping a row opens BaseFileDisplayActivity with a download address built from
 * the BPM web base URL plus the attachment's CID, and passes the file name along. The click
 * handler uses the Context captured when rows are created.
 */
package cn.ixririo.bpm.home.mail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.MailAttachEntity;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.ui.BaseFileDisplayActivity;

import java.util.List;

public class AttachListAdapter extends RecyclerView.Adapter {

    private List<MailAttachEntity> mEntries;

    private Context mContext;

    /**
     * Only stores the list reference and does not notify the adapter, so the rows show this data
     * only once the caller refreshes the adapter, or if it is set before the adapter is attached.
     */
    public void setData(List<MailAttachEntity> mEntries){
        this.mEntries = mEntries;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept here so the row click handler has a Context to start the file screen. A holder is
        // always created before it is bound, so this is set before any row can be clicked.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_attach, null);
        AttachListAdapter.MyViewHolder holder = new AttachListAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachListAdapter.MyViewHolder myViewHolder = (AttachListAdapter.MyViewHolder) holder;
        // 得到要显示的bean对象
        final MailAttachEntity entry = mEntries.get(position);
        // bean对象设置到holder中
        myViewHolder.tv_bt.setText(entry.DA_FILENAME);
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFileDisplayActivity.actionStart(mContext, BpmSettingTask.getBpmWebUrl() + "bpm/api/Mail/GetAttachById?id=" + entry.CID, entry.DA_FILENAME);
            }
        });
    }

    @Override
    public int getItemCount() {
        // When setData was never called or was given null, the adapter reports zero rows instead
        // of throwing.
        return mEntries == null ? 0 : mEntries.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        // 附件名
        public TextView tv_bt;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_bt = itemView.findViewById(R.id.tv_bt_attach);
        }
    }

}
