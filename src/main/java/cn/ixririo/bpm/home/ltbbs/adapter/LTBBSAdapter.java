/*
 * Binds each forum post into one row of the home_item_ltbbs layout: avatar, display name, posting
 * time, category name, title and a plain-text excerpt of the body. The identity shown depends on
 * whether the post's catename is in LTBBSCateEntity.ltbbsNMCatenameList. Listed categories use
 * nickname and nickhead, and all others use username and userhead. The adapter starts with no
 * items, and convert runs once for each row the list binds.
 */
package cn.ixririo.bpm.home.ltbbs.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.LTBBSCateEntity;
import cn.ixririo.bpm.home.bean.LTBBSEntity;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LTBBSAdapter extends BaseQuickAdapter<LTBBSEntity, BaseViewHolder> {
    public LTBBSAdapter() {
        super(R.layout.home_item_ltbbs, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, LTBBSEntity item) {
        //判断 板块是否是加密板块
        if (LTBBSCateEntity.ltbbsNMCatenameList.contains(item.catename)) {
            if (!TextUtils.isEmpty(item.nickhead)) {
                // The placeholder shows while the image loads and the error image replaces it if
                // the load fails, so the avatar slot is never left blank.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.home_ltbbsdefault);
                options.error(R.drawable.home_ltbbsdefault);
                Glide.with(mContext).load(item.nickhead).apply(options).into(((ImageView) holder.getView(R.id.iv_user_head_ltbbs_oa_fm)));
            } else {
                // Rows are recycled, so clearing the view's pending Glide request keeps an earlier
                // row's avatar from arriving after the default image is set.
                Glide.with(mContext).clear((ImageView) holder.getView(R.id.iv_user_head_ltbbs_oa_fm));
                holder.setImageResource(R.id.iv_user_head_ltbbs_oa_fm, R.drawable.home_ltbbsdefault);
            }
            holder.setText(R.id.tv_user_name_ltbbs_oa_fm, item.nickname);


        } else {
            if (!TextUtils.isEmpty(item.userhead)) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.home_ltbbsdefault);
                options.error(R.drawable.home_ltbbsdefault);
                Glide.with(mContext).load(item.userhead).apply(options).into(((ImageView) holder.getView(R.id.iv_user_head_ltbbs_oa_fm)));
            } else {
                Glide.with(mContext).clear((ImageView) holder.getView(R.id.iv_user_head_ltbbs_oa_fm));
                holder.setImageResource(R.id.iv_user_head_ltbbs_oa_fm, R.drawable.home_ltbbsdefault);
            }

            holder.setText(R.id.tv_user_name_ltbbs_oa_fm, item.username);
        }


        // time is in seconds, so it is multiplied by 1000L to get milliseconds. The long literal
        // keeps the product in long arithmetic: 1600000000 * 1000 would overflow an int. The date
        // is formatted in the device's default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.setText(R.id.tv_createon_ltbbs_oa_fm, sf.format(new Date(item.time * 1000L)));
        holder.setText(R.id.tv_cate_name_ltbbs_oa_fm, item.catename);
        holder.setText(R.id.tv_bt_ltbbs_oa_fm, item.title);
        // The two full-width spaces give the excerpt a first-line indent, and the body passes
        // through HtmlTextUtils.delHTMLTag before it is shown.
        holder.setText(R.id.tv_nr_ltbbs_oa_fm, "　　" + HtmlTextUtils.delHTMLTag(item.content));

    }
}
