/*
 * Feeds a FragmentPagerAdapter from a list of BaseFragment pages, using each page's stored title
 * as its tab text.
 */
package cn.rongcloud.rce.base.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of pages; each page's title (BaseFragment.setTitle) is its tab
 * text.
 */
public class CustomViewPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends BaseFragment> mFragments;

    public CustomViewPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm);
        // The list is held as passed, not copied; the count, pages and titles are all read from it
        // directly.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page whose title was never set gives a null tab text.
        return mFragments.get(position).getTitle();
    }
}
