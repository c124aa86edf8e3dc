/*
 * Renders sales-journal chat messages as a card showing a title and a date, and opens a web page
 * when the card is tapped. The message's JSON content is parsed into a SalesJournalInfo separately
 * in bindView, getContentSummary and onItemClick, with no cached result. newView builds the card
 * and tags it with a ViewHolder, which bindView casts back, so the two must stay paired. Unlike
 * the approval card, the page URL comes straight from the message rather than being built from
 * settings and the account.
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
import cn.ixririo.bpm.flow.bean.news.result.SalesJournalInfo;
import cn.ixririo.bpm.flow.message.RCGSalesJournalMessage;
import cn.ixririo.bpm.lib.ui.BaseWebViewActivity;
import cn.ixririo.bpm.lib.utils.ParseJsonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 销售日志模块
 */
@ProviderTag(messageContent = RCGSalesJournalMessage.class)
public class RCGSalesJournalProvider extends IContainerItemProvider.MessageProvider<RCGSalesJournalMessage> {

    /**
     * Holds the card's child views, looked up once in newView so later binds reuse them.
     */
    public static class ViewHolder {
        public View mRootView;
        /**
         * 销售日志的view,用的是RCGSalesJournalMessage中的内容
         */
        public View mSalesJournalView;
        /**
         * 销售日志的标题
         */
        public TextView mSalesJournalTitle;
        /**
         * 销售日志的时间
         */
        public TextView mSalesJournalTime;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the list attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.flow_message_item_sales_journal, null);
        ViewHolder holder = new ViewHolder();
        holder.mRootView = view.findViewById(R.id.root_view);
        holder.mSalesJournalView = view.findViewById(R.id.sales_journal_layout);
        holder.mSalesJournalTitle = (TextView) view.findViewById(R.id.sales_journal_title);
        holder.mSalesJournalTime = (TextView) view.findViewById(R.id.sales_journal_time);
        // bindView depends on this tag being a ViewHolder.
        view.setTag(holder);
        return view;

    }

    @Override
    public void bindView(View v, int position, RCGSalesJournalMessage content, UIMessage data) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        SalesJournalInfo info = null;
        // Null or empty content is not parsed, which leaves info null.
        if (!TextUtils.isEmpty(content.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()),
                    SalesJournalInfo.class);
        }

        // With no parsed info, no view is changed and the card keeps its earlier content.
        if (info == null) {
            return;
        }
        viewHolder.mSalesJournalView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.flow_message_white_bg));
        viewHolder.mSalesJournalView.setVisibility(View.VISIBLE);
        // The time fills the %1$s slot unchanged; "10:30" becomes "日期:10:30".
        viewHolder.mSalesJournalTime.setText(String.format("日期:%1$s", info.getTime()));
        viewHolder.mSalesJournalTitle.setText(info.getTitle());
    }

    @Override
    public Spannable getContentSummary(RCGSalesJournalMessage data) {
        SalesJournalInfo info = null;
        if (!TextUtils.isEmpty(data.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(data.getContent()),
                    SalesJournalInfo.class);
        }
        // Returns the title as the summary, or null when there is no parsed info.
        return info != null ? new SpannableString(info.getTitle()) : null;
    }


    @Override
    public void onItemClick(View view, int i, RCGSalesJournalMessage content, UIMessage message) {
        SalesJournalInfo info = null;
        if (!TextUtils.isEmpty(content.getContent())) {
            info = ParseJsonUtils.getObjectFromJson(ParseJsonUtils.stringToJson(content.getContent()),
                    SalesJournalInfo.class);
        }

        if (info == null) {
            return;
        }
        // The URL is used exactly as the message supplies it, with nothing added or trimmed.
        String url = info.getSalesUrl();
        Intent intent = new Intent();
        intent.putExtra("BASE_URL", url);
        // Opens BaseWebViewActivity, not the flow web view used for approvals, and passes the URL
        // under the "BASE_URL" key.
        intent.setClass(view.getContext(), BaseWebViewActivity.class);
        view.getContext().startActivity(intent);
    }


    @Override
    public final Spannable getContentSummary(Context context, RCGSalesJournalMessage data) {
        return null;
    }


}
