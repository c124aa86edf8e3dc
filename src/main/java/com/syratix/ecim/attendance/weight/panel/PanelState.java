package com.syratix.ecim.attendance.weight.panel;

/**
 * Offset exactly 1 gives EXPANDED, exactly 0 COLLAPSED, anything else ANCHORED; each move reports
 * DRAGGING.
 */
public enum PanelState {
    //展开
    EXPANDED,

    //折叠
    COLLAPSED,

    //锚点
    ANCHORED,

    DRAGGING

}
