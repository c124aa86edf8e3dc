package com.flyco.tablayout.listener;

/** Stand-in for FlycoTabLayout's tab callback: a tab was tapped (again, for onTabReselect). */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
