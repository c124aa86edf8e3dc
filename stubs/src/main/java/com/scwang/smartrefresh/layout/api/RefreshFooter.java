package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshFooter: the view shown below content pulled up,
 * told the state of the pull.
 */
public interface RefreshFooter {
    int STATE_PULL = 0;
    int STATE_RELEASE = 1;
    int STATE_LOADING = 2;
    int STATE_NO_MORE_DATA = 3;

    View getView();

    void onStateChanged(int state);
}
