/*
 * Binds each news record to one RecyclerView row, with BaseQuickAdapter calling convert once per
 * bound item. Each row shows an optional thumbnail loaded with Glide, the title, the content with
 * HTML tags stripped, the publish time, and the click and review counts.
 */
package cn.ixririo.bpm.home.news.adapter;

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

public class NewsListAdapter extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {
    public NewsListAdapter() {
        super(R.layout.home_item_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity item) {
        //有缩略图时加载图片，否则隐藏图片
        if (!TextUtils.isEmpty(item.N_SKETCHURL)) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.home_nopic).error(R.drawable.home_nopic);
            // The image URL is the configured server address, then "OA", then the sketch path,
            // joined with no separator.
            Glide.with(mContext).load(BpmSettingTask.getBpmWebUrl() + "OA" + item.N_SKETCHURL).apply(options).into((ImageView) helper.getView(R.id.iv_image_news));
            // setGone(id, true) shows the view and false hides it. Both branches set it because a
            // recycled row may arrive with the image either hidden or shown.
            helper.setGone(R.id.iv_image_news, true);

        } else {
            helper.setGone(R.id.iv_image_news, false);
        }

        //设置新闻标题、内容
        helper.setText(R.id.tv_title_news, item.N_TITLE);
        // Two ideographic spaces indent the first line of the stripped content.
        helper.setText(R.id.tv_content_news, "\u3000\u3000" + HtmlTextUtils.delHTMLTag(item.N_CONTETNT));
        //设置发布时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        helper.setText(R.id.tv_createOn_news, formatter.format(item.C_DATE));
        //显示点击数
        helper.setText(R.id.tv_clickCount_news, String.valueOf(item.N_CLICK));
        //显示评论数
        helper.setText(R.id.tv_reviewsCount_news, String.valueOf(item.N_REVIEWSNUM));
    }
}
