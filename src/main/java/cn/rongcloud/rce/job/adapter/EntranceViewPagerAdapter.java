/*
 * Serves a fixed list of prebuilt page views to a ViewPager, adding a page's view to the container
 * when it is instantiated and removing that same view when it is destroyed.
 */
package cn.rongcloud.rce.job.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EntranceViewPagerAdapter extends PagerAdapter {
    private List<View> mViewList;

    public EntranceViewPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        // The view itself is the page's key object, which isViewFromObject matches by identity.
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
