/*
 * Shows one month's attendance records that still await a correction request, and lets the user
 * open a request for one record or pick several for a batch request. onCreate reads the month from
 * the launching intent, wires the list and buttons, and calls initData, which fetches the records
 * and the monthly correction quota for the cached current user. The action-bar text views and the
 * adapter's checked-change callback all funnel into changeSelectorStatus, which keeps one shared
 * mSelectorStatus (3 = not selecting, 1 = all, 4 = some, 2 = none) and rebinds the click handlers
 * for that state. A refresh event resets the mode and reloads the data.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
import cn.rongcloud.rce.base.ui.widget.EmptyDataView;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.MendLogDetail;
import com.syratix.ecim.attendance.bean.MendLogResult;
import com.syratix.ecim.attendance.ui.apply.adapter.MyWaitApplyAdapter;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;

import io.rong.common.RLog;

import java.io.Serializable;

@BindEventBus
public class ClockWaitApplyMonthActivity extends BaseBarActivity {
    private RecyclerView mClockLogWaitApplyRecyclerView;
    private MyWaitApplyAdapter mMyWaitApplyAdapter;
    private EasicStateButton mApplyButton;
    private TextView mSelectorStatusTextView;
    private TextView mOptionTextView;
    private TextView mTitleTextView;
    private TextView mLimitTextView;
    /**
     * Month selection passed in by the caller; initData and the title both read its year and
     * month, so it must be present in the intent.
     */
    private LogDetailShowType mLogDetailShowType;
    private View mActionView;

    /**
     * Selection mode, one of the four values handled by changeSelectorStatus; starts at 3, the
     * plain list without checkboxes.
     */
    private int mSelectorStatus = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or differently typed extra leaves this null (or throws on the cast), and the
        // title and data load below would then fail.
        mLogDetailShowType = (LogDetailShowType) getIntent().getSerializableExtra("clock_log_show_detail");
        setContentView(R.layout.rcj_activity_clock_log_wait_apply_list);
        mTitleTextView.setText(String.format(getString(R.string.rcj_wait_apply_title), mLogDetailShowType.getMonth().getMonth()));
        mLimitTextView = findViewById(R.id.month_wait_apply_limit);
        mApplyButton = findViewById(R.id.one_key_apply_action);
        mActionView = findViewById(R.id.apply_action_view);
        mClockLogWaitApplyRecyclerView = findViewById(R.id.approval_clock_list);
        mClockLogWaitApplyRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        mMyWaitApplyAdapter = new MyWaitApplyAdapter();
        mClockLogWaitApplyRecyclerView.setAdapter(mMyWaitApplyAdapter);
        // Tapping a row opens a single correction request for that record, passing both its
        // check-in day as a yyyyMMdd string and the whole record.
        mMyWaitApplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MendLogDetail mendLogDetail = (MendLogDetail) adapter.getData().get(position);
                Intent intent = new Intent(mBaseActivity, ApplyClockOnActivity.class);
                intent.putExtra("log_time", TimeUtils.dateStamp2Time(mendLogDetail.getCheckin_date(), "yyyyMMdd"));
                intent.putExtra("log_first_time", mendLogDetail);
                startActivity(intent);
            }
        });
        // Maps the adapter's selection to a mode: every row checked gives 1, some but not all
        // gives 4, none gives 2, so the header text and apply button follow the checkboxes.
        mMyWaitApplyAdapter.setWaitApplyListener(new MyWaitApplyAdapter.WaitApplyListener() {
            @Override
            public void onCheckedChange() {
                if (mMyWaitApplyAdapter.isAllSelect()) {
                    changeSelectorStatus(1);
                } else if (mMyWaitApplyAdapter.isAtLeastOnSelect()) {
                    changeSelectorStatus(4);
                } else {
                    changeSelectorStatus(2);
                }
            }
        });
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity, ClockMultiApplyActivity.class);
                // The intent extra needs a Serializable, so the selected-record list is cast; a
                // list type that does not implement it would throw ClassCastException here.
                intent.putExtra(Constants.MULTI_APPLY_CLOCK_LIST, (Serializable) mMyWaitApplyAdapter.getSelectedLog());
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        // Clears rows from any earlier load so a refresh does not briefly show stale records.
        mMyWaitApplyAdapter.setNewData(null);
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // Builds the month key from the passed year and month; the request is scoped to that month
        // and the cached staff member's user id.
        String strLogMonth = TimeUtils.formatYearMonth(mLogDetailShowType.getMonth().getYear(), mLogDetailShowType.getMonth().getMonth());
        AttendanceTask.getInstance().getMonthUnMendLog(staffInfo.getUserId(), strLogMonth, new SimpleResultCallback<MendLogResult>() {
            @Override
            public void onSuccessOnUiThread(MendLogResult mendLogResult) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Quota display: allow_bk 0 or a limit of -1 hides the counter. Otherwise
                        // it shows remaining out of limit, e.g. limit 5 with 3 used shows 2 of 5.
                        if (mendLogResult.getAllow_bk() == 0) {
                            mLimitTextView.setVisibility(View.GONE);
                        } else {
                            if (mendLogResult.getBk_limit_cnt() == -1) {
                                mLimitTextView.setVisibility(View.GONE);
                            } else {
                                // 展示数字
                                mLimitTextView.setVisibility(View.VISIBLE);
                                int leftCount = mendLogResult.getBk_limit_cnt() - mendLogResult.getBk_total();
                                // Usage can exceed the limit, e.g. limit 5 with 7 used gives -2,
                                // so the remaining count is clamped to 0 rather than shown
                                // negative.
                                if (leftCount >= 0) {
                                    mLimitTextView.setText(String.format(getString(R.string.rcj_month_limit_number_title), mendLogResult.getBk_limit_cnt() - mendLogResult.getBk_total(), mendLogResult.getBk_limit_cnt()));
                                } else {
                                    mLimitTextView.setText(String.format(getString(R.string.rcj_month_limit_number_title), 0, mendLogResult.getBk_limit_cnt()));
                                }
                            }
                        }
                        // With no records the multi-select option is hidden, since there is
                        // nothing to pick, and the adapter shows an empty-state placeholder
                        // instead.
                        if (mendLogResult.getItems() != null && mendLogResult.getItems().size() > 0) {
                            mMyWaitApplyAdapter.setNewData(mendLogResult.getItems());
                        } else {
                            mOptionTextView.setVisibility(View.GONE);
                            mMyWaitApplyAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                                    .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
                                    .setEmptyText(getString(R.string.rcj_empty_data_month_log))
                                    .create());
                        }
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error is mapped back to its enum by value so a network failure gets
                        // its own message; every other code gets the generic load-failure toast.
                        switch (RceErrorCode.valueOf(errorCode.getValue())) {
                            case NETWORK_ERROR:
                                ToastUtils.showLong(getString(R.string.rcj_network_error));
                                break;
                            default:
                                ToastUtils.showLong(getString(R.string.rcj_get_wait_apply_list_fail));
                                break;
                        }
                        // After either toast the screen falls back to the same empty state as a
                        // month without records, with multi-select hidden.
                        mOptionTextView.setVisibility(View.GONE);
                        mMyWaitApplyAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                                .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
                                .setEmptyText(getString(R.string.rcj_empty_data_month_log))
                                .create());
                    }
                });

            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        View view = actionBar.setActionBar(R.layout.rcj_action_bar_wait_apply_month);
        ImageButton btnBack = view.findViewById(R.id.check_imgbtn_nav_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These header views are only obtained here, and changeSelectorStatus and the load
        // callbacks use them, so this callback must have run before those.
        mTitleTextView = view.findViewById(R.id.check_tv_nav_title);
        mSelectorStatusTextView = view.findViewById(R.id.check_selector);
        mOptionTextView = view.findViewById(R.id.check_tv_nav_option);
        mOptionTextView.setText(getString(R.string.rcj_check_clock_multi_selector));
        mOptionTextView.setVisibility(View.VISIBLE);
        // The first tap on the header option enters multi-select with every record checked (mode
        // 1).
        mOptionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectorStatus = 1;
                changeSelectorStatus(mSelectorStatus);
            }
        });
    }

    /**
     * No presenter is bound; this screen calls AttendanceTask directly.
     */
    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }


    /**
     * Single place where the selection mode changes. Each branch sets the apply button, header
     * texts and the bottom action area, then replaces the click listeners so the same two text
     * views act differently per mode.
     */
    private void changeSelectorStatus(int selectorStatus) {
        mSelectorStatus = selectorStatus;
        switch (mSelectorStatus) {
            case 3:
                //退出多选
                mApplyButton.setEnabled(false);
                mOptionTextView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setVisibility(View.GONE);
                mOptionTextView.setText(getString(R.string.rcj_approval_apply_more_sel));
                mActionView.setVisibility(View.GONE);
                // In mode 3 the option view is the only control and leads to select-all; the
                // adapter drops its checkboxes.
                mOptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSelectorStatus(1);
                    }
                });
                mMyWaitApplyAdapter.changeToUnSelectorType();
                break;
            case 1:
                //全选
                mApplyButton.setEnabled(true);
                mOptionTextView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                mOptionTextView.setText(getString(R.string.rcj_approval_apply_cancel));
                mSelectorStatusTextView.setText(getString(R.string.rcj_approval_apply_all_no_sel));
                mActionView.setVisibility(View.VISIBLE);
                // With everything checked, the selector text offers deselect-all (mode 2), while
                // the option view cancels multi-select (mode 3).
                mSelectorStatusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSelectorStatus(2);
                    }
                });
                mOptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSelectorStatus(3);
                    }
                });
                // Select-all is pushed to the adapter only when it has rows, so an empty list is
                // left untouched.
                if (mMyWaitApplyAdapter.getData().size() > 0) {
                    mMyWaitApplyAdapter.changeToSelectorType(MyWaitApplyAdapter.SELECTOR_ALL);
                }
                break;
            // In the shown code mode 4 is entered only from the adapter's checked-change callback,
            // so the adapter already holds the partial selection and is not told to change it.
            case 4:
                //部分选中
                mApplyButton.setEnabled(true);
                mOptionTextView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                mOptionTextView.setText(getString(R.string.rcj_approval_apply_cancel));
                mSelectorStatusTextView.setText(getString(R.string.rcj_approval_apply_all_sel));
                mActionView.setVisibility(View.VISIBLE);
                // From a partial selection the selector text selects all (mode 1); the apply
                // button stays enabled because at least one record is checked.
                mSelectorStatusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSelectorStatus(1);
                    }
                });
                mOptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSelectorStatus(3);
                    }
                });
                break;
            case 2:
                //什么都不选
                mApplyButton.setEnabled(false);
                mOptionTextView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setVisibility(View.VISIBLE);
                mOptionTextView.setText(getString(R.string.rcj_approval_apply_cancel));
                mSelectorStatusTextView.setText(getString(R.string.rcj_approval_apply_all_sel));
                mActionView.setVisibility(View.VISIBLE);
                mSelectorStatusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSelectorStatus(1);
                    }
                });
                mOptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSelectorStatus(3);
                    }
                });
                // Clears every checkbox in the adapter while staying in multi-select mode.
                mMyWaitApplyAdapter.changeToSelectorType(MyWaitApplyAdapter.SELECTOR_NONE);
                break;
        }
    }

    /**
     * Reacts to page-refresh events delivered on the main thread; only status 1 is handled and
     * other values are ignored.
     */
    public void onEventMainThread(Event.RefreshPageEvent refreshPageEvent) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalSelectorEvent ->" + refreshPageEvent.status);
        switch (refreshPageEvent.status) {
            case 1:
                // Leaves multi-select before reloading, so the new data appears in plain list mode
                // with no stale checkboxes.
                changeSelectorStatus(3);
                initData();
                break;
        }
    }
}
