package com.syratix.ecim.attendance.weight.tree.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syratix.ecim.attendance.weight.tree.TreeNode;

/**
 * Binds one row of a TreeView to its node.
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract void bindView(TreeNode treeNode);

    /**
     * Called when a tap expands or folds the node.
     */
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
