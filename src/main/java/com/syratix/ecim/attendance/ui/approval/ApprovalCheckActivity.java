/*
 * Runs an approval screen with two tabs, one for pending and one for handled approvals, under a
 * custom action bar. Within this class, the bar's controls reach the tab fragments only through
 * EventBus posts. ChangeActionBarEvent posts are stored in mSelectorStatus, and that value sets
 * which bar and bottom reject/agree views are shown, their labels and what tapping them posts.
 * onPageSelected reapplies the same stored state when the tab changes. Filter choices from the two
 * bottom-sheet dialogs are kept in mTypeSelector and mSelector, so a dialog reopens with the
 * current choice checked and the icons show whether a filter is active.
 */
package com.syratix.ecim.attendance.ui.approval;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.adapter.CustomViewPagerAdapter;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;

import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.ApprovalCheckStatus;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.weight.SelectorBottomSheetDialog;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindEventBus
public class ApprovalCheckActivity extends BaseBarActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private EasicStateButton mRejectButton, mAgreeButton;

    private TextView mTitleTextView, mSelectorStatusTextView, mOptionTextView;
    private View mCheckActionView;
    private ImageView mOptionImageView, mCheckTypeView;

    /**
     * Multi-select state of the bar. It is set from ChangeActionBarEvent.status, or to 1 by the
     * multi-select icon. onPageSelected reads 1, 2 and 4 as the multi-select layout and 3 as the
     * plain layout, so the starting value 3 matches the plain layout built in onCreateActionBar.
     */
    private int mSelectorStatus = 3;
    /**
     * Chosen apply-type filter key. -1 is the "all" entry, which also selects the unfiltered icon.
     */
    private int mTypeSelector = -1;
    /**
     * Chosen status filter key for the handled tab, -1 for "all". It decides which icon the option
     * button shows on that tab.
     */
    private int mSelector = -1;
    /**
     * Index of the tab on screen. The option icon's click reads it to choose between starting
     * multi-select and opening the status filter.
     */
    private int mPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_clock_check);
        mTabLayout = findViewById(R.id.clock_check_tab_layout);
        mViewPager = findViewById(R.id.clock_check_tab_view_pager);
        mCheckActionView = findViewById(R.id.clock_check_action);
        mRejectButton = findViewById(R.id.check_reject);
        mAgreeButton = findViewById(R.id.check_agree);

        // Tab order comes from this list. Index 0 is the pending list and index 1 the handled
        // list, which are the positions onPageSelected and mPageIndex depend on.
        List<BaseFragment> fragments = new ArrayList<>();
        String tabTitle = getString(R.string.rcj_wait_check_clock_title);
        fragments.add(ApprovalWaitCheckFragment.newInstance(tabTitle));
        tabTitle = getString(R.string.rcj_already_check_clock_title);
        fragments.add(ApprovalAlreadyCheckFragment.newInstance(tabTitle));

        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Keeps both pages of this two-page adapter alive off screen, so neither fragment is torn
        // down while the other tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before anything else so the option icon's click handler sees the tab now
                // shown.
                mPageIndex = position;
                switch (position) {
                    case 0:
                        // Pending tab: put back the multi-select icon, then lay the bar out from
                        // the kept selection state. For example, if a ChangeActionBarEvent set the
                        // status to 4 and the user then visited the other tab, returning here
                        // shows the option text, selection label and action area again. A value
                        // outside 1 to 4 changes no visibility.
                        mOptionImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_multi));
                        switch (mSelectorStatus) {
                            case 1:
                                mOptionImageView.setVisibility(View.GONE);
                                mOptionTextView.setVisibility(View.VISIBLE);
                                mCheckActionView.setVisibility(View.VISIBLE);
                                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                                mCheckTypeView.setVisibility(View.GONE);
                                break;
                            case 2:
                                mOptionImageView.setVisibility(View.GONE);
                                mOptionTextView.setVisibility(View.VISIBLE);
                                mCheckActionView.setVisibility(View.VISIBLE);
                                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                                mCheckTypeView.setVisibility(View.GONE);
                                break;
                            case 3:
                                // Status 3 is the plain browsing layout: multi-select icon and
                                // type filter shown, selection controls hidden.
                                mOptionImageView.setVisibility(View.VISIBLE);
                                mOptionTextView.setVisibility(View.GONE);
                                mCheckActionView.setVisibility(View.GONE);
                                mSelectorStatusTextView.setVisibility(View.GONE);
                                mCheckTypeView.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                mOptionImageView.setVisibility(View.GONE);
                                mOptionTextView.setVisibility(View.VISIBLE);
                                mCheckActionView.setVisibility(View.VISIBLE);
                                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                                mCheckTypeView.setVisibility(View.GONE);
                                break;
                        }
                        break;
                    case 1:
                        // Handled tab: the selection controls and action area are hidden, and the
                        // icon instead shows whether a status filter is set. mSelectorStatus is
                        // not changed, so going back to tab 0 restores the earlier layout.
                        // mCheckTypeView keeps whatever visibility it had.
                        mOptionImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, mSelector == -1 ? R.drawable.rcj_ic_selector_status : R.drawable.rcj_ic_selected_status));
                        mCheckActionView.setVisibility(View.GONE);
                        mOptionImageView.setVisibility(View.VISIBLE);
                        mOptionTextView.setVisibility(View.GONE);
                        mSelectorStatusTextView.setVisibility(View.GONE);
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting goes through a confirm dialog. Cancel only dismisses it. Confirm
                // dismisses it and posts ApprovalCheckActionEvent with 2, leaving the work to
                // whichever subscriber handles that event.
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_reject_all_text));
                customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
                customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });

                customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        Event.ApprovalCheckActionEvent actionEvent = new Event.ApprovalCheckActionEvent(2);
                        EventBus.getDefault().post(actionEvent);
                    }
                });
            }
        });

        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm flow as reject, but posting 1. This button's enabled state is
                // toggled by onEventMainThread; the reject button's state is never changed in this
                // class.
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_agree_all_text));
                customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
                customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });

                customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        Event.ApprovalCheckActionEvent actionEvent = new Event.ApprovalCheckActionEvent(1);
                        EventBus.getDefault().post(actionEvent);
                    }
                });
            }
        });
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The bar is replaced by a custom layout. Each action-bar field used by onPageSelected,
        // the dialogs and onEventMainThread is assigned from it here, so those paths need this
        // method to have run first.
        View customView = this.actionBar.setActionBar(R.layout.rcj_action_bar_approval_check);
        ImageButton leftButton = customView.findViewById(R.id.check_imgbtn_nav_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTextView = customView.findViewById(R.id.check_tv_nav_title);
        mSelectorStatusTextView = customView.findViewById(R.id.check_selector);
        mOptionTextView = customView.findViewById(R.id.check_tv_nav_option);
        mOptionImageView = customView.findViewById(R.id.check_imgbtn_nav_option);
        mCheckTypeView = customView.findViewById(R.id.check_type_option);

        mTitleTextView.setText(getString(R.string.rcj_menu_approval));
        mOptionTextView.setText(getString(R.string.rcj_check_clock_multi_selector));

        // Starting look matches mSelectorStatus 3 and both filters at -1: unfiltered type icon,
        // multi-select icon, option text hidden.
        mCheckTypeView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_un_selector));
        mOptionImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_multi));
        mOptionImageView.setVisibility(View.VISIBLE);
        mOptionTextView.setVisibility(View.GONE);
        mCheckTypeView.setVisibility(View.VISIBLE);

        mOptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the pending tab the icon starts multi-select. It sets status 1 locally and
                // posts ChangeApprovalSelectorEvent(1); the bar's own views change only when a
                // ChangeActionBarEvent arrives. On the handled tab it opens the status filter with
                // the stored choice.
                if (mPageIndex == 0) {
                    mSelectorStatus = 1;
                    Event.ChangeApprovalSelectorEvent checkEvent = new Event.ChangeApprovalSelectorEvent(mSelectorStatus);
                    EventBus.getDefault().post(checkEvent);
                } else {
                    showSelectorDialog(mSelector);
                }
            }
        });

        mCheckTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the type filter with the stored choice checked, on whichever tab is
                // showing.
                showTypeSelectorDialog(mTypeSelector);

            }
        });
    }

    /**
     * Builds the type filter list. It starts with an "all" entry whose key is -1, then adds one
     * entry per ApprovalApplyMode, fetched by valueOf(i) for i from 1 to the value count. An entry
     * is checked when its loop position equals type. With three modes and type 2, the list holds
     * four items and the third is checked; type -1 checks only "all".
     */
    private void showTypeSelectorDialog(int type) {
        SelectorBottomSheetDialog dialog = new SelectorBottomSheetDialog(mBaseActivity);
        dialog.show();
        List<SelectorBottomSheetDialog.BottomSelector> selectors = new ArrayList<>();
        SelectorBottomSheetDialog.BottomSelector selectorData = new SelectorBottomSheetDialog.BottomSelector();
        selectorData.setKey(-1);
        selectorData.setValue(getString(R.string.rcj_selector_all));
        if (type == -1) {
            selectorData.setChecked(true);
        } else {
            selectorData.setChecked(false);
        }
        selectors.add(selectorData);

        for (int i = 1; i < ApprovalApplyMode.values().length + 1; i++) {
            SelectorBottomSheetDialog.BottomSelector selectorItem = new SelectorBottomSheetDialog.BottomSelector();
            selectorItem.setKey(ApprovalApplyMode.valueOf(i).getKey());
            selectorItem.setValue(ApprovalApplyMode.valueOf(i).getValue());
            if (i == type) {
                selectorItem.setChecked(true);
            }
            selectors.add(selectorItem);
        }

        // The list is handed over after show(), and the listener is set last.
        dialog.setData(selectors);
        dialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
            @Override
            public void onItemCheck(SelectorBottomSheetDialog.BottomSelector selector) {
                // Picking an entry stores its key, switches the icon between the unfiltered and
                // filtered look, and posts the key in ChangeApprovalTypeEvent. Picking "all" posts
                // -1.
                mTypeSelector = selector.getKey();
                if (mTypeSelector == -1) {
                    mCheckTypeView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_un_selector));
                } else {
                    mCheckTypeView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_selected_type));
                }
                Event.ChangeApprovalTypeEvent checkEvent = new Event.ChangeApprovalTypeEvent(mTypeSelector);
                EventBus.getDefault().post(checkEvent);
            }
        });
    }

    /**
     * Builds the status filter list in the same shape: "all" with key -1, then entries from
     * ApplyCheckStatus.valueOf(i) for i from 1 to the number of ApprovalCheckStatus values.
     * Checked entries are chosen by the same position match as in showTypeSelectorDialog.
     */
    private void showSelectorDialog(int type) {
        SelectorBottomSheetDialog dialog = new SelectorBottomSheetDialog(mBaseActivity);
        dialog.show();
        List<SelectorBottomSheetDialog.BottomSelector> selectors = new ArrayList<>();
        SelectorBottomSheetDialog.BottomSelector selectorData = new SelectorBottomSheetDialog.BottomSelector();
        selectorData.setKey(-1);
        selectorData.setValue(getString(R.string.rcj_selector_all));
        if (type == -1) {
            selectorData.setChecked(true);
        } else {
            selectorData.setChecked(false);
        }
        selectors.add(selectorData);

        for (int i = 1; i < ApprovalCheckStatus.values().length + 1; i++) {
            SelectorBottomSheetDialog.BottomSelector selectorItem = new SelectorBottomSheetDialog.BottomSelector();
            selectorItem.setKey(ApplyCheckStatus.valueOf(i).getKey());
            selectorItem.setValue(ApplyCheckStatus.valueOf(i).getValue());
            if (i == type) {
                selectorItem.setChecked(true);
            }
            selectors.add(selectorItem);
        }

        dialog.setData(selectors);
        dialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
            @Override
            public void onItemCheck(SelectorBottomSheetDialog.BottomSelector selector) {
                // The key is stored so that reopening the dialog, and onPageSelected's icon choice
                // for the handled tab, reflect it. Then ChangeApprovalStatusEvent carries it to
                // subscribers.
                mSelector = selector.getKey();
                if (mSelector == -1) {
                    mOptionImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_selector_status));
                } else {
                    mOptionImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_selected_status));
                }
                Event.ChangeApprovalStatusEvent checkEvent = new Event.ChangeApprovalStatusEvent(mSelector);
                EventBus.getDefault().post(checkEvent);
            }
        });
    }

    /**
     * EventBus handler for ChangeActionBarEvent. The status is stored first so onPageSelected can
     * replay it later. Each case then sets visibility, label text, the agree button's enabled
     * state and what the two labels post when tapped. Listeners are set again on every event,
     * replacing the earlier ones, so a tap always matches the latest state. A status that matches
     * no case is still stored but changes no view.
     */
    public void onEventMainThread(Event.ChangeActionBarEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeActionBarEvent ->" + event.status);
        mSelectorStatus = event.status;
        switch (event.status) {
            // Multi-select with everything picked: agree is enabled. Tapping the selection label
            // posts ChangeApprovalSelectorEvent(2), and tapping the option text posts 3, as it
            // does in each multi-select case here.
            case Event.ChangeActionBarEvent.ALL_SELECTOR:
                mAgreeButton.setEnabled(true);
                mOptionImageView.setVisibility(View.GONE);
                mOptionTextView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                mOptionTextView.setText(getString(R.string.rcj_approval_apply_cancel));
                mSelectorStatusTextView.setText(getString(R.string.rcj_approval_apply_all_no_sel));
                mCheckTypeView.setVisibility(View.GONE);
                mCheckActionView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event.ChangeApprovalSelectorEvent checkEvent = new Event.ChangeApprovalSelectorEvent(2);
                        EventBus.getDefault().post(checkEvent);
                    }
                });

                mOptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event.ChangeApprovalSelectorEvent checkEvent = new Event.ChangeApprovalSelectorEvent(3);
                        EventBus.getDefault().post(checkEvent);
                    }
                });

                break;
            // Multi-select with nothing picked: same layout as above, but agree is disabled and
            // the selection label posts 1 instead of 2.
            case Event.ChangeActionBarEvent.ALL_UN_SELECTOR:
                mAgreeButton.setEnabled(false);
                mOptionImageView.setVisibility(View.GONE);
                mOptionTextView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                mOptionTextView.setText(getString(R.string.rcj_approval_apply_cancel));
                mSelectorStatusTextView.setText(getString(R.string.rcj_approval_apply_all_sel));
                mCheckTypeView.setVisibility(View.GONE);
                mCheckActionView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event.ChangeApprovalSelectorEvent checkEvent = new Event.ChangeApprovalSelectorEvent(1);
                        EventBus.getDefault().post(checkEvent);
                    }
                });

                mOptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event.ChangeApprovalSelectorEvent checkEvent = new Event.ChangeApprovalSelectorEvent(3);
                        EventBus.getDefault().post(checkEvent);
                    }
                });
                break;
            // Back to the plain layout, with the same visibility as onPageSelected's case 3. Agree
            // is disabled and the option text is hidden while it is given a listener that posts 1.
            case Event.ChangeActionBarEvent.NO_SELECTOR:
                mAgreeButton.setEnabled(false);
                mOptionImageView.setVisibility(View.VISIBLE);
                mOptionTextView.setVisibility(View.GONE);
                mSelectorStatusTextView.setVisibility(View.GONE);
                mCheckTypeView.setVisibility(View.VISIBLE);
                mCheckActionView.setVisibility(View.GONE);
                mOptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event.ChangeApprovalSelectorEvent checkEvent = new Event.ChangeApprovalSelectorEvent(1);
                        EventBus.getDefault().post(checkEvent);
                    }
                });
                break;
            // Some entries picked: agree is enabled, the selection label posts 1 as in the
            // nothing-picked case, and the option text posts 3.
            case Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR:
                mAgreeButton.setEnabled(true);
                mOptionImageView.setVisibility(View.GONE);
                mOptionTextView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                mCheckTypeView.setVisibility(View.GONE);
                mOptionTextView.setText(getString(R.string.rcj_approval_apply_cancel));
                mSelectorStatusTextView.setText(getString(R.string.rcj_approval_apply_all_sel));
                mCheckActionView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event.ChangeApprovalSelectorEvent checkEvent = new Event.ChangeApprovalSelectorEvent(1);
                        EventBus.getDefault().post(checkEvent);
                    }
                });

                mOptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event.ChangeApprovalSelectorEvent checkEvent = new Event.ChangeApprovalSelectorEvent(3);
                        EventBus.getDefault().post(checkEvent);
                    }
                });
                break;
        }
    }
}
