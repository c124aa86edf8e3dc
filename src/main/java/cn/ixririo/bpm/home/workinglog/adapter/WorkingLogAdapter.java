/*
 * Adapter for the working-log list: each WorkingLogEntity fills one home_item_workinglog row with
 * its ChoiceDate, PubUserName and Context.
 */
package cn.ixririo.bpm.home.workinglog.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.WorkingLogEntity;
import cn.ixririo.bpm.lib.utils.HtmlTextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 工作日志
 *
 */
public class WorkingLogAdapter extends BaseQuickAdapter<WorkingLogEntity, BaseViewHolder> {
    public WorkingLogAdapter() {
        super(R.layout.home_item_workinglog);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkingLogEntity item) {
        helper.setText(R.id.tv_rq, item.ChoiceDate);
        helper.setText(R.id.tv_txr, item.PubUserName);
        // HTML tags are stripped from the content, and two full-width spaces go in front of it as
        // a first-line indent.
        helper.setText(R.id.tv_nr, "　　" + HtmlTextUtils.delHTMLTag(item.Context));
    }
}
