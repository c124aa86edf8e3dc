/*
 * Binds attachment entities to list rows in the home_item_attach layout, with each row showing
 * only the item's DA_FILENAME.
 */
package cn.ixririo.bpm.home.notices.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.NoticesAttachEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NoticesAttachListAdapter extends BaseQuickAdapter<NoticesAttachEntity, BaseViewHolder> {
    public NoticesAttachListAdapter() {
        // The initial data argument is null, so rows come only from data set on the adapter later.
        super(R.layout.home_item_attach,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticesAttachEntity pageListEntity) {
        helper.setText(R.id.tv_bt_attach,pageListEntity.DA_FILENAME);
    }
}
