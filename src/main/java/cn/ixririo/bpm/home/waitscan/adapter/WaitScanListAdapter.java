package cn.ixririo.bpm.home.waitscan.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.WaitScanEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

public class WaitScanListAdapter extends BaseQuickAdapter<WaitScanEntity, BaseViewHolder> {
    public WaitScanListAdapter() {
        // Passing null starts the adapter empty. Rows arrive through setNewData and addData.
        super(R.layout.home_item_waitscan,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaitScanEntity item) {
        helper.setText(R.id.tv_bt, item.N_TITLE);
        helper.setText(R.id.tv_lx, "类型:"+item.TYPE);
        // A new formatter per row keeps instances from being shared. The output has minutes but no
        // seconds, in the device time zone.
        SimpleDateFormat mdate=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        helper.setText(R.id.tv_sj, mdate.format(item.N_PUB_DATE) );
    }
}
