/*
 * Renders notice entities as list rows. Each row shows the title, the content with HTML tags
 * removed, the publisher name after a fixed label, and the creation time formatted to minute
 * precision.
 */
package cn.ixririo.bpm.home.notices.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.NoticesEntity;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

public class NoticesListAdapter extends BaseQuickAdapter<NoticesEntity, BaseViewHolder> {
    public NoticesListAdapter() {
        super(R.layout.home_item_notices);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticesEntity pageListEntity) {
        helper.setText(R.id.tv_bt,pageListEntity.N_TITLE);
        // Two full-width spaces lead the text as a paragraph indent. The content goes through
        // delHTMLTag first, so markup is not shown as raw text.
        helper.setText(R.id.tv_content,"　　"+ HtmlTextUtils.delHTMLTag(pageListEntity.N_CONTENT));
        helper.setText(R.id.tv_fbr,"发布人:"+pageListEntity.N_PUB_NAME);
        // A new formatter is built for every bound row. C_DATE must be a value that
        // SimpleDateFormat.format accepts, such as a Date.
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        helper.setText(R.id.tv_sj,format3.format(pageListEntity.C_DATE));
    }
}
