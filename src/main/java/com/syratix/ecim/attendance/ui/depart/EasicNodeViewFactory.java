/*
 * Supplies the tree's department rows: every node gets the same row layout whatever layoutId is
 * passed in, and each inflated view is wrapped in an EasicLevelNodeViewBinder.
 */
package com.syratix.ecim.attendance.ui.depart;

import android.view.View;

import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.weight.tree.base.BaseNodeViewBinder;
import com.syratix.ecim.attendance.weight.tree.base.BaseNodeViewFactory;

/**
 * Easic NodeViewFactory
 * 绑定组织架构标签View
 */
public class EasicNodeViewFactory extends BaseNodeViewFactory{

    /**
     * 组织架构标签（2个箭头）
     * @param view view
     * @param layoutId layoutID
     * @return baseNodeViewBinder
     */
    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int layoutId) {
        return new EasicLevelNodeViewBinder(view);
    }

    @Override
    public int getNodeLayoutId(int layoutId) {
        return R.layout.rcj_item_tree_node_depart;
    }
}
