package com.syratix.ecim.attendance.weight.tree.base;

import android.view.View;

/**
 * A row whose check box (a CompoundButton) keeps its node's check.
 */
public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getCheckableViewId();
}
