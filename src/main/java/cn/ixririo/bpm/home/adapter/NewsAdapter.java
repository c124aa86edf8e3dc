/*
 * Binds news entries to list rows. Each row shows an optional thumbnail loaded with Glide, the
 * title, the body text with HTML tags stripped, and a month.day date taken from C_DATE.
 */
package cn.ixririo.bpm.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.NewsEntity;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

public class NewsAdapter extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {

    public NewsAdapter() {
        // Passing null starts the adapter with no data; rows come from data set later.
        super(R.layout.home_new_item_news, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity item) {

        // With a sketch path, the image URL is the configured web base URL, then "OA", then the
        // path. Without one, the image view is hidden so the row shrinks to text only.
        if (!TextUtils.isEmpty(item.N_SKETCHURL)) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.home_nopic)
                    .error(R.drawable.home_nopic);

            // Loading with the application context ties the Glide request to the application
            // instead of the hosting screen.
            Glide.with(mContext.getApplicationContext())
                    .load(BpmSettingTask.getBpmWebUrl() + "OA" + item.N_SKETCHURL).apply(options)
                    .into(((ImageView)helper.getView(R.id.news_img)));
            helper.setGone(R.id.news_img, true);
        }else{
            helper.setGone(R.id.news_img, false);
        }

        helper.setText(R.id.news_titile, item.N_TITLE);
        // The two leading full-width spaces indent the first line of the stripped body text.
        helper.setText(R.id.news_dis, "　　" + HtmlTextUtils.delHTMLTag(item.N_CONTETNT));

        // Each row builds its own formatter in the default locale; "MM.dd" gives a two-digit month
        // and day.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        helper.setText(R.id.news_time, sdf.format(item.C_DATE));
    }
}
