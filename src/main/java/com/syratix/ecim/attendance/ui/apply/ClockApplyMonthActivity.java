/*
 * Lists the current user's applications for one month and reloads the list when another screen
 * reports a change. onCreate reads a LogDetailShowType extra, which supplies the month for the
 * title and the year, month and approval type for the query. It then sets up a vertical list
 * backed by MyApplyAdapter, with a click handler that opens ApplyClockOnDetailActivity, and calls
 * initData. initData clears the adapter and requests the list from ApprovalTask for the cached
 * staff user; results fill the adapter, and an empty result or a failure shows an empty
 * placeholder. The class is marked @BindEventBus, and onEventMainThread runs initData again on a
 * RefreshPageEvent with status 1, such as the one posted after a withdrawal.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.bean.BasePageGsonResult;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EmptyDataView;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApprovalInfo;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.ApplyApprovalInfo;
import com.syratix.ecim.attendance.ui.apply.adapter.MyApplyAdapter;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;

import io.rong.common.RLog;

@BindEventBus
public class ClockApplyMonthActivity extends BaseBarActivity {
    private RecyclerView mApprovalCheckedListView;
    private MyApplyAdapter mApprovalCheckedAdapter;
    private LogDetailShowType mLogDetailShowType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This extra is required, since its month is used for the title just below and its fields
        // are used again in initData.
        mLogDetailShowType = (LogDetailShowType)getIntent().getSerializableExtra("clock_log_show_detail");
        setContentView(R.layout.rcj_activity_clock_approval_apply_mpnth);
        // The title string is formatted with the month number of the chosen month.
        actionBar.setTitle(String.format(getString(R.string.rcj_approval_checked_title),mLogDetailShowType.getMonth().getMonth()));
        mApprovalCheckedListView = (RecyclerView)findViewById(R.id.approval_apply_list_view);
        mApprovalCheckedListView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        mApprovalCheckedAdapter = new MyApplyAdapter();
        mApprovalCheckedListView.setAdapter(mApprovalCheckedAdapter);
        mApprovalCheckedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row is read as an ApprovalInfo, and its sp number is passed as
                // "approval_log_id" to the clock-on detail screen.
                ApprovalInfo info = (ApprovalInfo) adapter.getData().get(position);
                Intent intent = new Intent(mBaseActivity, ApplyClockOnDetailActivity.class);
                intent.putExtra("approval_log_id",info.getSp_number());
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        // Clearing first keeps rows from an earlier load off screen while a reload is pending.
        mApprovalCheckedAdapter.setNewData(null);
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // The year and month from the extra are combined into the month filter for the query.
        String yearMonth = TimeUtils.formatYearMonth(mLogDetailShowType.getMonth().getYear(),
                mLogDetailShowType.getMonth().getMonth());
        // The request sends the user id, the literal "0", the approval type as a string and the
        // month filter; the other arguments are empty strings.
        ApprovalTask.getInstance().getApprovalListWithPageNew(staffInfo.getUserId(),"0","",
                mLogDetailShowType.getApprovalType()+"","","",yearMonth,"","",
                new SimpleResultCallback<BasePageGsonResult<ApplyApprovalInfo>>() {
            @Override
            public void onSuccessOnUiThread(final BasePageGsonResult<ApplyApprovalInfo> basePageGsonResult) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty item list shows the empty placeholder, and the adapter
                        // stays empty because of the earlier reset.
                        if (basePageGsonResult.getItems() == null || basePageGsonResult.getItems().size() <= 0) {
                            mApprovalCheckedAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                                    .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
                                    .setEmptyText(getString(R.string.rcj_empty_data_month_log))
                                    .create());
                        } else {
                            mApprovalCheckedAdapter.setNewData(basePageGsonResult.getItems());
                        }
                    }
                });
            }

            @Override
            public void onFailOnUiThread(final RceErrorCode errorCode) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (RceErrorCode.valueOf(errorCode.getValue())) {
                            case NETWORK_ERROR:
                                ToastUtils.showLong(getString(R.string.rcj_network_error));
                                break;
                            default:
                                ToastUtils.showLong(getString(R.string.rcj_month_approval_list_fail));
                                break;
                        }

                        // After the toast, the empty placeholder is set too, so a failed load
                        // looks the same as a month with no applications.
                        mApprovalCheckedAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                                .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
                                .setEmptyText(getString(R.string.rcj_empty_data_month_log))
                                .create());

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
    public void onCreateActionBar(ActionBar bar) {
        super.onCreateActionBar(bar);
        // Only the option image is hidden here; the title is set in onCreate once the month is
        // known.
        bar.getOptionImage().setVisibility(View.GONE);
    }

    /**
     * Events with any status other than 1 are ignored.
     */
    public void onEventMainThread(Event.RefreshPageEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalSelectorEvent ->" + event.status);
        if (event.status == 1) {
            initData();
        }
    }

}
