/*
 * Shows the photo paths from the "photos" extra in a swipeable pager, opening at "index", with an
 * "n/total" title. When "can_delete" is true (the default), the delete action returns RESULT_OK
 * with the index of the page currently shown and closes. The caller then removes that entry from
 * its own list.
 */
package com.syratix.ecim.attendance.ui.clockon.addremark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.rongcloud.rce.base.assist.GlideHelper;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;

import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;

import java.util.ArrayList;
import java.util.List;

public class RemarkPhotoPreviewActivity extends BaseRcjActivity {

    private ViewPager mViewPager;
    private List<String> mPhotos;
    private ViewPagerAdapter mViewPagerAdapter;
    private int mCurrentIndex;
    private boolean mCanDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read ahead of super.onCreate, so mCanDelete already holds the extra if onCreateActionBar
        // runs during that call.
        mCanDelete = getIntent().getBooleanExtra("can_delete", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_re_photo_review);
        mPhotos = getIntent().getStringArrayListExtra("photos");
        mCurrentIndex = getIntent().getIntExtra("index", 0);
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        List<ImageView> imageViewList = new ArrayList<>();
        // One ImageView per path is built up front, so mPhotos must not be null and page order
        // matches list order.
        for (String url : mPhotos) {
            imageViewList.add(addImage(url));
        }
        mViewPagerAdapter = new ViewPagerAdapter(imageViewList, mViewPager);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based position, e.g. page 0 of 3 shows "1/3".
                actionBar.setMiddleTitle(String.format("%d/%d", position + 1, mPhotos.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener was added after setCurrentItem, so the first title is set here directly.
        actionBar.setMiddleTitle(String.format("%d/%d", mCurrentIndex + 1, mPhotos.size()));

    }

    @Override
    public void onCreateActionBar(ActionBar bar) {
        super.onCreateActionBar(bar);
        actionBar.getOptionImage().setVisibility(View.INVISIBLE);
        if (mCanDelete) {
            actionBar.getOptionText().setVisibility(View.VISIBLE);
            actionBar.getOptionText().setText(getString(R.string.rcj_delete_text));
            actionBar.getOptionText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Sends the page shown at tap time, not the opening index, so swiping before
                    // deleting removes the photo the user is looking at.
                    intent.putExtra("index", mViewPager.getCurrentItem());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private ImageView addImage(String imageUrl) {
        ImageView imageView = new ImageView(mBaseActivity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(Color.BLACK);
        GlideHelper.displayImage(mBaseActivity, imageView, imageUrl);
        return imageView;
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    /**
     * Serves the prebuilt ImageViews, and each view is its own page key, so isViewFromObject
     * compares by identity. Views are added to and removed from the stored pager, which is the
     * same pager this adapter is set on.
     */
    public static class ViewPagerAdapter extends PagerAdapter {

        private List<ImageView> images;
        private ViewPager viewPager;

        public ViewPagerAdapter(List<ImageView> images, ViewPager viewPager) {
            this.images = images;
            this.viewPager = viewPager;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = images.get(position);
            viewPager.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            viewPager.removeView(images.get(position));
        }
    }
}
