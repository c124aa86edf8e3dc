/*
 * Binds notice entries to timeline rows showing a title and a month.day date. The title and date
 * text turn red for notices that are flagged and whose N_NEWTIME has not yet passed. Other rows
 * get back their original text colors, which are cached on the views themselves.
 */
package cn.ixririo.bpm.home.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.NoticesEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

public class TraceListAdapter extends BaseQuickAdapter<NoticesEntity, BaseViewHolder> {
    public TraceListAdapter() {
        super(R.layout.home_new_item_trace, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticesEntity item) {
        TextView textView = (TextView) helper.getView(R.id.tvAcceptTime);
        TextView accept_station = (TextView) helper.getView(R.id.tvAcceptStation);
        // Rows are recycled, so the first bind of a view stores its layout-defined color lists as
        // tags. Later binds restore those colors after a row was turned red.
        if (textView.getTag(R.id.tvAcceptTime) == null) {
            textView.setTag(R.id.tvAcceptTime, textView.getTextColors());
            accept_station.setTag(R.id.tvAcceptStation, accept_station.getTextColors());
        }
        // Red only when N_STT equals "是", N_NEWTIME is set, and the current time is before it.
        // N_STT must be non-null because equals is called on it.
        if (item.N_STT.equals("是") && item.N_NEWTIME != null && System.currentTimeMillis() < item.N_NEWTIME.getTime()) {
            accept_station.setTextColor(Color.RED);
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor((ColorStateList) textView.getTag(R.id.tvAcceptTime));
            accept_station.setTextColor((ColorStateList) accept_station.getTag(R.id.tvAcceptStation));
        }


        helper.setText(R.id.tvAcceptStation, item.N_TITLE);

        // A new "MM.dd" formatter per bind, in the default locale, for C_DATE.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        helper.setText(R.id.tvAcceptTime, sdf.format(item.C_DATE));
    }
}
