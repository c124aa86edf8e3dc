/*
 * Binds each reply of a post into home_item_detail_ltbbs: replier name, reply time to the second,
 * and an HTML body rendered in a WebView. If a reply quotes another, with both supername and
 * linkcontent non-empty, the quoted author and text are added below a divider in a shaded block.
 * Membership in ltbbsNMCatenameList chooses nickname fields over username fields for both the
 * replier and the quoted author.
 */
package cn.ixririo.bpm.home.ltbbs.adapter;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.LTBBSCateEntity;
import cn.ixririo.bpm.home.bean.LTBBSDetailReplyEntity;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LTBBSDetailAdapter extends BaseQuickAdapter<LTBBSDetailReplyEntity, BaseViewHolder> {
    public LTBBSDetailAdapter() {
        super(R.layout.home_item_detail_ltbbs, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, LTBBSDetailReplyEntity item) {
        //判断 板块是否是加密板块
        if (LTBBSCateEntity.ltbbsNMCatenameList.contains(item.catename)) {
            holder.setText(R.id.tv_hfr_detail_ltbbs, item.nickname);
        } else {
            holder.setText(R.id.tv_hfr_detail_ltbbs, item.username);
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.setText(R.id.tv_hfsj_detail_ltbbs, sf.format(new Date(item.time * 1000L)));

        // Both the body and the quoted text pass through HtmlTextUtils.zoomHTMLimg. Only the
        // quoted author's name is HTML-escaped, so a name such as "<b>" shows as text.
        StringBuilder sb = new StringBuilder(HtmlTextUtils.zoomHTMLimg(item.content));

        // 判断 是否有 引用 关联
        if (!TextUtils.isEmpty(item.supername) && !TextUtils.isEmpty(item.linkcontent)) {
            sb.append("</br>------------</br>");
            sb.append("<div style='background-color:#F2F2F5;padding:10px 15px;'>");
            if (LTBBSCateEntity.ltbbsNMCatenameList.contains(item.catename)) {
                // String.valueOf turns a null supernickname into the text "null" before it reaches
                // htmlEncode.
                sb.append(TextUtils.htmlEncode(String.valueOf(item.supernickname)));

            } else {
                sb.append(TextUtils.htmlEncode(item.supername));

            }

            sb.append(":</br>");
            sb.append(HtmlTextUtils.zoomHTMLimg(item.linkcontent));
            sb.append("</div>");
        }
        WebView wv_hfnr = holder.getView(R.id.wv_hfnr_detail_ltbbs);

        // The base URL from BpmSettingTask lets relative links and image paths in the reply HTML
        // resolve against that address.
        wv_hfnr.loadDataWithBaseURL(BpmSettingTask.getBpmWebUrl(), sb.toString(), "text/html", "utf-8", null);
        // Registering this id sends taps to the adapter's item-child click listener, which the
        // host uses to start a reply to this entry.
        holder.addOnClickListener(R.id.tv_hfcurrent_detail_ltbbs);
    }
}
