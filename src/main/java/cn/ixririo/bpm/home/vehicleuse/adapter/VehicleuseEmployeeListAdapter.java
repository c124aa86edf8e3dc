/*
 * Binds a list of people to rows of home_item_vehicleuse_employee. Each row shows the person's
 * user name and department name, and the draggable base adapter lets rows be dragged.
 */
package cn.ixririo.bpm.home.vehicleuse.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.VehicleuseInputDetailEntity;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VehicleuseEmployeeListAdapter extends BaseItemDraggableAdapter<VehicleuseInputDetailEntity, BaseViewHolder> {


    public VehicleuseEmployeeListAdapter(List<VehicleuseInputDetailEntity> data) {
        super(R.layout.home_item_vehicleuse_employee, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VehicleuseInputDetailEntity item) {
        helper.setText(R.id.tv_person_name, item.USER_NAME);
        helper.setText(R.id.tv_person_dptname, item.DPT_NAME);
    }
}
