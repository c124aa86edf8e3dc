/*
 * Hosts the clock-on screens under a custom action bar. onCreate checks whether the current user
 * is the reporter of the cached attendance rule. A reporter gets both an action fragment and a
 * statistics fragment, switched by indicator items that store their list index as a tag. Other
 * users get only the action fragment, and the indicator is hidden. onCreateActionBar creates the
 * title, tab layout and option views that refreshActionBar, setStatisticsTitle and
 * ClockActionFragment later use, and the option button opens a drop-down menu that starts the log,
 * apply and approval screens.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.TabIndicatorItemView;
import cn.rongcloud.rce.lib.CacheTask;

import com.blankj.utilcode.util.FragmentUtils;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.AttendanceInfo;
import com.syratix.ecim.attendance.ui.apply.MyApplyListActivity;
import com.syratix.ecim.attendance.ui.approval.ApprovalCheckActivity;
import com.syratix.ecim.attendance.ui.clockon.clocklog.ClockLogActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.AdminMonthLogActivity;

import java.util.ArrayList;
import java.util.List;

public class ClockOnActivity extends BaseRcjActivity {
    public TabLayout mTabLayout;

    private ImageButton mImageOption;

    private TextView mTextOption;

    private TextView mTitleView;

    private LinearLayout mIndicator;

    private List<Fragment> mFragmentList;

    private TabIndicatorItemView mActionIndicator;

    private TabIndicatorItemView mStatisticsIndicator;

    private ClockOnOptionMenu mClockOnOptionMenu;

    /**
     * True for the rule's reporter, who approves the group's applications. Only the admin branch
     * builds mFragmentList and sets the indicator tags.
     */
    private boolean mIsAdmin = false;

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_clock_on);

        mIndicator = (LinearLayout) findViewById(R.id.clock_tab_indicator);
        mActionIndicator = (TabIndicatorItemView) findViewById(R.id.clock_tiiv_action);
        mStatisticsIndicator = (TabIndicatorItemView) findViewById(R.id.clock_tiiv_statistics);

        AttendanceInfo rule = AttendanceTask.getInstance().getAttendanceInfo();
        // A missing rule counts as non-admin, so users without a rule always get the
        // single-fragment layout.
        mIsAdmin = rule != null && CacheTask.getInstance().getUserId().equals(rule.getReporter_uid());
        initFragments();
    }

    private void initFragments() {
        // Each indicator's tag is the index its fragment gets in mFragmentList: action is 0 and
        // statistics is 1. FragmentUtils.add then adds both, with index 0 shown first.
        if (mIsAdmin) {
            mFragmentList = new ArrayList<>();
            mFragmentList.add(ClockActionFragment.newInstance());
            mActionIndicator.setTag(mFragmentList.size() - 1);

            mFragmentList.add(ClockStatisticsFragment.newInstance());
            mStatisticsIndicator.setTag(mFragmentList.size() - 1);
            FragmentUtils.add(getSupportFragmentManager(), mFragmentList, R.id.clock_fragment, 0);
            mActionIndicator.setSelected(true);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            FragmentUtils.add(getSupportFragmentManager(), ClockActionFragment.newInstance(), R.id.clock_fragment);
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Only admins see the indicator, and only their branch fills mFragmentList. Tapping statistics
     * (tag 1) shows ClockStatisticsFragment, hides ClockActionFragment and swaps the action bar to
     * the title and text option.
     */
    public void onTabIndicatorItemClick(View view) {
        int position = (int) view.getTag();
        FragmentUtils.showHide(position, mFragmentList);

        // The loop clears the first mFragmentList.size() indicator children, which assumes each
        // fragment has one child view in the same order; the tapped tag is then selected.
        for (int i = 0; i < mFragmentList.size(); i++) {
            View item = mIndicator.getChildAt(i);
            item.setSelected(false);
        }
        mIndicator.findViewWithTag(position).setSelected(true);
        refreshActionBar(view.getId());
    }

    /**
     * The action tab shows the menu button and the tab strip; statistics shows the plain title and
     * the month-log text button instead. Any other id leaves the bar unchanged.
     */
    private void refreshActionBar(int viewId) {
        if (viewId == R.id.clock_tiiv_action) {
            mImageOption.setVisibility(View.VISIBLE);
            mTextOption.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
        } else if (viewId == R.id.clock_tiiv_statistics) {
            mImageOption.setVisibility(View.GONE);
            mTextOption.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setStatisticsTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // These fields are assigned here, not in onCreate, so anything that reads them must run
        // after the action bar is built.
        View view = actionBar.setActionBar(R.layout.rcj_action_bar_clock_on);
        ImageButton back = (ImageButton) view.findViewById(R.id.clock_imgbtn_nav_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleView = (TextView) view.findViewById(R.id.clock_tv_nav_title);
        mTabLayout = (TabLayout) view.findViewById(R.id.clock_tab_layout);
        mImageOption = (ImageButton) view.findViewById(R.id.clock_imgbtn_nav_option);
        mTextOption = (TextView) view.findViewById(R.id.clock_tv_nav_option);
        mTextOption.setText(getString(R.string.rcj_clock_month_log_title));
        mImageOption.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_clock_function));
        mImageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on each tap. Its listener dismisses the menu first, then
                // routes the tap by the tapped item's view id.
                mClockOnOptionMenu = new ClockOnOptionMenu(mBaseActivity);
                mClockOnOptionMenu.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClockOnOptionMenu.dismiss();
                        int id = v.getId();
                        if (id == R.id.menuItemClockOnLogs) {
                            Intent intent = new Intent(mBaseActivity, ClockLogActivity.class);
                            // ClockLogActivity receives a staff_id extra, here set to an empty
                            // string.
                            intent.putExtra("staff_id", "");
                            startActivity(intent);
                        } else if (id == R.id.menuItemMyApply) {
                            Intent intent = new Intent(mBaseActivity, MyApplyListActivity.class);
                            startActivity(intent);
                        } else if (id == R.id.menuItemMyApproval) {
                            Intent intent = new Intent(mBaseActivity, ApprovalCheckActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                // The drop-down is anchored below the option button and shifted right by the
                // button's own x position in its parent.
                mClockOnOptionMenu.showAsDropDown(mImageOption, (int) mImageOption.getX(), 0);
            }
        });

        mTextOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity, AdminMonthLogActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The button is disabled whatever visibility is passed, so after this call it no longer opens
     * the menu.
     */
    public void setOptionVisibility(int visibility) {
        mImageOption.setVisibility(visibility);
        mImageOption.setEnabled(false);
    }
}
