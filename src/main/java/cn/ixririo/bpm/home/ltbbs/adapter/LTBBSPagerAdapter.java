/*
 * Supplies one LTBBSFragment page for each forum category. Each page gets its position and the
 * category id, and the tab title is the category name. The page count follows the list size.
 */
package cn.ixririo.bpm.home.ltbbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.ixririo.bpm.home.bean.LTBBSCateEntity;
import cn.ixririo.bpm.home.ltbbs.fragment.LTBBSFragment;

import java.util.ArrayList;

public class LTBBSPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<LTBBSCateEntity> mLTBBSCateList = new ArrayList<>();

    public LTBBSPagerAdapter(FragmentManager fm, ArrayList<LTBBSCateEntity> list) {
        super(fm);
        // The list is kept by reference and replaces the empty default. After the list changes,
        // notifyDataSetChanged is needed before the pager sees it.
        mLTBBSCateList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return LTBBSFragment.newInstance(position, mLTBBSCateList.get(position).id);
    }


    @Override
    public int getCount() {
        return mLTBBSCateList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mLTBBSCateList.get(position).name;
    }
}
