package com.syratix.ecim.attendance.weight.tree.base;

import android.view.View;

/**
 * Gives a TreeView the row layout and the binder of each level.
 */
public abstract class BaseNodeViewFactory {

    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);

    public abstract int getNodeLayoutId(int level);
}
