/*
 * Binds each workflow entity to a list row. The summary, process name, initiator and step label
 * are trimmed, and any of them that is null is shown as an empty string.
 */
package cn.ixririo.bpm.flow.workflow.adapter;

import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.bean.WorkflowEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class WorkflowListAdapter extends BaseQuickAdapter<WorkflowEntity, BaseViewHolder>{

    public WorkflowListAdapter() {
        super(R.layout.flow_item_workflow, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkflowEntity item) {
        helper.setText(R.id.tv_summary,item.getSUMMARY() == null ? "" :item.getSUMMARY().trim());
        helper.setText(R.id.tv_processname,item.getPROCESSNAME() == null ? "" : item.getPROCESSNAME().trim());
        // The initiator and incident values are shown after a fixed label prefix, and the incident
        // goes through String.valueOf.
        helper.setText(R.id.tv_initiatorname,"发起人：" + (item.getINITIATORNAME() == null ? "" : item.getINITIATORNAME().trim()));
        helper.setText(R.id.tv_incident,"实例号：" + String.valueOf(item.getINCIDENT()));
        helper.setText(R.id.tv_steplabel,item.getSTEPLABEL() == null ?  "" : item.getSTEPLABEL().trim());
        // The end time is passed through as returned, without the trim or null fallback used for
        // the other fields.
        helper.setText(R.id.tv_endtime,item.getENDTIME());
    }
}
