/*
 * Binds each work process entity to a row by splitting its trimmed process name at the first
 * space: the first word goes into a coloured header and the rest goes into the name view.
 */
package cn.ixririo.bpm.flow.workflow.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.bean.WorkProcessEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Random;

public class WorkProcessListAdapter extends BaseQuickAdapter<WorkProcessEntity, BaseViewHolder>{
    public WorkProcessListAdapter() {
        super(R.layout.flow_item_workprocess, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkProcessEntity item) {
        //设置提交项颜色
        Random rnd = new Random();
        // A new Random is made on every bind, so a row's header colour changes each time the row
        // is rebound.
        int red = rnd.nextInt(256);
        int green = rnd.nextInt(256);
        int blue = rnd.nextInt(256);
        // mutate() gives this view its own drawable state, so setting the colour does not affect
        // other headers inflated from the same background resource.
        GradientDrawable mGradientDrawable = (GradientDrawable)helper.getView(R.id.tv_processname_header).getBackground().mutate();
        mGradientDrawable.setColor(Color.rgb(red,green,blue));

        String name = item.PROCESSNAME.trim();
        // "HR Leave Request" splits at index 2 into "HR" and " Leave Request". A name without a
        // space goes wholly into the header, and the second view gets an empty string.
        int split = name.indexOf(" ") < 0 ? name.length() : name.indexOf(" ");
        helper.setText(R.id.tv_processname_header, name.substring(0, split));
        helper.setText(R.id.tv_processname, name.substring(split));
    }
}
