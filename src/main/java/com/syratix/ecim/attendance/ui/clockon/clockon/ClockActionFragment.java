/*
 * Builds the clock-on screen's two tabs once attendance info has been fetched. bindView asks the
 * COPresenter for the info; its success or failure callback switches to the main thread and calls
 * initTabLayout. initTabLayout puts a ClockOnUD2Fragment and a ClockOnOut2Fragment into a view
 * pager, each given the info (or null) and an error code. The pager is tied to the TabLayout held
 * by the hosting ClockOnActivity's action bar, so the fragment must live in that activity after
 * its action bar is built. After layout, each tab is resized to its text width.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.adapter.CustomViewPagerAdapter;
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;
import cn.rongcloud.rce.base.ui.widget.CustomViewPager;
import cn.rongcloud.rce.lib.RceErrorCode;

import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.contacts.clockon.COContacts;
import com.syratix.ecim.attendance.contacts.clockon.COPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClockActionFragment extends BaseFragment<COContacts.ICOPresenter> implements COContacts.ICOView {

    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;

    public static ClockActionFragment newInstance() {
        Bundle args = new Bundle();
        ClockActionFragment fragment = new ClockActionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.rcj_fragment_clock_action;
    }

    @Override
    public void bindView(View rootView) {
        getAttendanceInfo();
    }

    private void initTabLayout(AttendanceBasicInfo basicInfo, int errorCode) {
        // The TabLayout is taken from the activity's public field, which onCreateActionBar fills
        // in; a host of any other activity type fails this cast.
        mTabLayout = ((ClockOnActivity) getActivity()).mTabLayout;

        mViewPager = (CustomViewPager) mRootView.findViewById(R.id.clock_tab_view_pager);

        List<BaseFragment> mFragments = new ArrayList<>();
        // On success basicInfo is set and errorCode is -1; on failure basicInfo is null and
        // errorCode holds the RceErrorCode value, so each child fragment must handle both cases.
        mFragments.add(ClockOnUD2Fragment.newInstance(getString(R.string.rcj_clock_on_ud_title), basicInfo, errorCode));
        mFragments.add(ClockOnOut2Fragment.newInstance(getString(R.string.rcj_clock_on_out_title), basicInfo, errorCode));

        CustomViewPagerAdapter customViewPagerAdapter = new CustomViewPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(customViewPagerAdapter);
        // A limit of 2 covers both pages, so neither child fragment is torn down when the other
        // tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setScrollable(false);
        mTabLayout.setupWithViewPager(mViewPager);
        // 把每个 tab 的宽度设为其文字宽度，左右各留 10dp 间距
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The resize runs in a post so it happens after the tabs are laid out. For
                // example, a 60 px wide label gets a 60 px tab, plus a margin of dp2px(10) on each
                // side (30 px each at 3x density).
                try {
                    // 拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);

                    // A missing mTextView field throws on the first tab and ends the loop, so the
                    // remaining tabs keep their default size.
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A zero width means the text is not laid out yet; measure(0, 0) passes
                        // unspecified specs, so the measured width is the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = SizeUtils.dp2px(10);
                        params.rightMargin = SizeUtils.dp2px(10);
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public COContacts.ICOPresenter onBindPresenter() {
        return new COPresenter(this);
    }

    /**
     * Any exception from the presenter call is caught and dropped; then neither callback fires and
     * no tabs are built.
     */
    protected void getAttendanceInfo() {
        try {
            getPresenter().getAttendanceInfo();
        } catch (Exception e) {
        }
    }

    @Override
    public void getAttendanceInfoSuccess(AttendanceBasicInfo attendanceBasicInfo) {
        // The final copy lets the anonymous Runnable read the parameter.
        final AttendanceBasicInfo attendanceInfo = attendanceBasicInfo;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initTabLayout(attendanceInfo, -1);
            }
        });
    }

    @Override
    public void getAttendanceInfoFail(final RceErrorCode rceErrorCode) {
        // Both callbacks hand off to the main thread because initTabLayout changes views, which
        // Android allows only there.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initTabLayout(null, rceErrorCode.getValue());
            }
        });
    }

}
