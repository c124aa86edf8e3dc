/*
 * Binds one industry-news entity to a row of home_item_business_events: an optional thumbnail
 * loaded through Glide, the title, a plain-text summary, the formatted date, the click count and
 * the review count.
 */
package cn.ixririo.bpm.home.businessevents.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.BusinessEventsEntity;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

public class BusinessEventsListAdapter extends BaseQuickAdapter<BusinessEventsEntity, BaseViewHolder> {
    /**
     * One formatter shared by all rows, giving year-month-day and 24-hour time.
     */
    static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BusinessEventsListAdapter() {
        // Passing null starts the adapter with no items; pages are supplied later through
        // setNewData and addData.
        super(R.layout.home_item_business_events, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessEventsEntity item) {
        // Rows are recycled, so the image view's visibility is set on both branches; setGone with
        // true shows it and with false hides it.
        if (!TextUtils.isEmpty(item.N_SKETCHURL)) {
            //使用Glide框架加载图片
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.home_nopic)
                    .error(R.drawable.home_nopic);
            // The image URL is the configured web base URL, then "DemoPortal", then the item's
            // relative path. The same drawable is shown while loading and on error.
            Glide.with(mContext)
                    .load(BpmSettingTask.getBpmWebUrl() + "DemoPortal" + item.N_SKETCHURL)//路径
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.iv_image_business_events));
            helper.setGone(R.id.iv_image_business_events, true);
        } else {
            helper.setGone(R.id.iv_image_business_events, false);
        }

        helper.setText(R.id.tv_title_business_events, item.N_TITLE);
        // HTML tags are stripped from the body, and two full-width spaces are prepended as a
        // first-line indent.
        helper.setText(R.id.tv_content_business_events, "　　" + HtmlTextUtils.delHTMLTag(item.N_CONTETNT));
        helper.setText(R.id.tv_createOn_business_events, formatter.format(item.C_DATE));
        helper.setText(R.id.tv_clickCount_business_events, String.valueOf(item.N_CLICK));
        helper.setText(R.id.tv_reviewsCount_business_events, String.valueOf(item.N_REVIEWSNUM));
    }
}
