/*
 * Serves a fixed list of fragments to a ViewPager, where the page index is the list index.
 */
package com.syratix.ecim.meeting.ui.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;

import java.util.List;

/**
 * The meeting screen's pages: the main screen, then the members.
 */
public class MeetingMainAdapter extends FragmentPagerAdapter {
    /**
     * The list's order is the page order, and it is held by reference.
     */
    private final List<BaseFragment> mFragments;

    public MeetingMainAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        super(fragmentManager);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the existing instance; FragmentPagerAdapter asks only when its
        // FragmentManager has no fragment for that position.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
