/*
 * Shows the approval applications of the staff member returned by CacheTask.getMyStaffInfo as a
 * paged, pull-to-refresh list filtered by year-month, approval status and application type. The
 * filters start either from the current month or from a LogDetailShowType passed in the launch
 * intent. They live in the selector fields, which the bottom-sheet dialogs overwrite before
 * calling refreshData. refreshData restarts at page 1 and clears the list, loadMoreData advances
 * the page, and both go through getMyApplyData, whose callback appends rows and sets the refresh
 * layout's load-more state. Tapping a row opens the detail screen for its type, the apply button
 * offers new out, leave or overtime applications, and a RefreshPageEvent with status 1 reloads the
 * list.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.ApplyApprovalInfo;
import com.syratix.ecim.attendance.ui.apply.adapter.MyApplyAdapter;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;
import com.syratix.ecim.attendance.weight.BottomNormalSelectorDialog;
import com.syratix.ecim.attendance.weight.SelectorBottomSheetDialog;
import com.syratix.ecim.attendance.weight.YearMonthBottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的审批列表页面
 */

@BindEventBus
public class MyApplyListActivity extends BaseBarActivity implements View.OnClickListener {
    /**
     * Optional preset filters from the intent extra clock_log_show_detail; when null, the screen
     * opens on the current month with no type or status filter.
     */
    private LogDetailShowType mLogDetailShowType;
    private SmartRefreshLayout mRefreshLayout;
    private View mSelectedYearMonthView;
    private View mSelectedStatusView;
    private View mSelectedTypeView;
    private TextView mYearMonthTextView;
    /**
     * For status and type, -1 means all and is sent as an empty string; year and month are always
     * set in initDataView before any request is made.
     */
    private int mStatusSelector = -1;
    private int mTypeSelector = -1;
    private int mYearSelector = -1;
    private int mMonthSelector = -1;
    private RecyclerView mMyApprovalListView;
    private MyApplyAdapter mMyApprovalAdapter;
    /**
     * 1-based page of the latest request: refreshData resets it to 1, loadMoreData increments it,
     * and a failed load steps it back.
     */
    private int mCurrentPage = 1;
    private ImageView mApplyButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogDetailShowType = (LogDetailShowType) getIntent().getSerializableExtra("clock_log_show_detail");
        setContentView(R.layout.rcj_activity_my_approval_list);
        mRefreshLayout = findViewById(R.id.my_approval_refresh_view);
        mMyApprovalListView = findViewById(R.id.my_approval_list_view);
        mSelectedYearMonthView = findViewById(R.id.my_apply_year_month_selected);
        mSelectedStatusView = findViewById(R.id.my_apply_status_selected);
        mSelectedTypeView = findViewById(R.id.my_apply_type_selected);
        mYearMonthTextView = findViewById(R.id.my_apply_year_month_selected_text);
        mApplyButton = findViewById(R.id.apply_button);

        mApplyButton.setOnClickListener(this);
        mSelectedYearMonthView.setOnClickListener(this);
        mSelectedStatusView.setOnClickListener(this);
        mSelectedTypeView.setOnClickListener(this);

        // initDataView must run after the label lookup above because it writes the year-month
        // text. It must also run before initView, whose autoRefresh starts the first request with
        // these filters.
        initDataView();
        initView();
    }

    private void initView() {
        mMyApprovalListView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        mMyApprovalAdapter = new MyApplyAdapter();
        mMyApprovalListView.setAdapter(mMyApprovalAdapter);

        mMyApprovalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter only receives ApplyApprovalInfo rows through addData in
                // getMyApplyData, so this cast matches its contents.
                ApplyApprovalInfo applyApprovalInfo = (ApplyApprovalInfo) adapter.getData().get(position);
                Intent intent = new Intent();
                // Picks the detail screen from the row's type code; a type that matches none of
                // these cases leaves the tap without effect.
                switch (ApprovalApplyMode.valueOf(applyApprovalInfo.getType())) {
                    case MODE_APPLAY_OUT://外出
                        intent.setClass(mBaseActivity, ApplyOutAttDetailActivity.class);
                        intent.putExtra("sp_number", applyApprovalInfo.getSp_number());
                        startActivity(intent);
                        break;
                    case MODE_APPLAY_LEAVE://请假
                        intent.setClass(mBaseActivity, ApplyLeaveAttDetailActivity.class);
                        intent.putExtra("sp_number", applyApprovalInfo.getSp_number());
                        startActivity(intent);
                        break;
                    case MODE_APPLAY_OVER_TIME://加班
                        intent.setClass(mBaseActivity, ApplyOvertimeDetailActivity.class);
                        intent.putExtra("sp_number", applyApprovalInfo.getSp_number());
                        startActivity(intent);
                        break;
                    case MODE_APPLAY_REPLACE_CARD://补卡/忘打卡
                        intent.setClass(mBaseActivity, ApplyClockOnDetailActivity.class);
                        // The replacement-card detail screen reads the same sp_number value, but
                        // under the key approval_log_id instead of sp_number.
                        intent.putExtra("approval_log_id", applyApprovalInfo.getSp_number());
                        startActivity(intent);
                        break;
                }
            }
        });

        mRefreshLayout.setEnableRefresh(true)
                .setEnableLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        // Clears a previous no-more-data mark so that a list which reached its
                        // last page can page again after the refresh.
                        mRefreshLayout.resetNoMoreData();
                        mRefreshLayout.setEnableLoadMore(true);
                        refreshData();
                    }
                })
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        loadMoreData();
                    }
                });

        // Runs last so that the adapter and both listeners already exist; it fires onRefresh
        // above, which performs the first load.
        mRefreshLayout.autoRefresh();
    }

    private void initDataView() {
        if (mLogDetailShowType == null) {
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; in March the value 2
            // becomes 3.
            mYearSelector = Calendar.getInstance().get(Calendar.YEAR);
            mMonthSelector = Calendar.getInstance().get(Calendar.MONTH) + 1;
        } else {
            // A preset from the intent replaces all four filters, including type and status, which
            // otherwise stay at -1.
            mTypeSelector = mLogDetailShowType.getApplyType();
            mStatusSelector = mLogDetailShowType.getApprovalType();
            mYearSelector = mLogDetailShowType.getMonth().getYear();
            mMonthSelector = mLogDetailShowType.getMonth().getMonth();
        }
        // The label uses the same year and month that the request is built from, so it matches
        // what is shown.
        mYearMonthTextView.setText(String.format(getString(R.string.rcj_selector_year_month), mYearSelector, mMonthSelector));
    }

    private void refreshData() {
        // Starts over at page 1 and empties the adapter, so the response replaces the old rows
        // instead of extending them. Because it also resets the paging flags, the dialogs and the
        // event handler can call it directly.
        mCurrentPage = 1;
        mRefreshLayout.resetNoMoreData();
        mRefreshLayout.setEnableLoadMore(true);
        mMyApprovalAdapter.setNewData(null);
        String yearMonth = TimeUtils.formatYearMonth(mYearSelector, mMonthSelector);

        // Status -1 is sent as an empty string, meaning no status filter; any other key is sent as
        // its decimal text.
        if (mStatusSelector == -1) {
            //全部状态
            getMyApplyData(yearMonth, "");
        } else {
            //指定状态
            getMyApplyData(yearMonth, String.valueOf(mStatusSelector));
        }
    }

    private void loadMoreData() {
        // Advances the page before the request so that getMyApplyData asks for the next page; the
        // failure callback undoes this step.
        mCurrentPage += 1;
        // Unlike refreshData, this keeps the adapter contents, so the new page is appended below
        // them.
        String yearMonth = TimeUtils.formatYearMonth(mYearSelector, mMonthSelector);
        if (mStatusSelector == -1) {
            //全部状态
            getMyApplyData(yearMonth, "");
        } else {
            //指定状态
            getMyApplyData(yearMonth, String.valueOf(mStatusSelector));
        }
    }

    private void getMyApplyData(String yearMonth, String status) {
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // Type -1 becomes an empty string, like status, and the page travels as text. The call is
        // asynchronous, so mCurrentPage is read again when the result arrives.
        ApprovalTask.getInstance().getApprovalListWithPageNew(staffInfo.getUserId(), "0", mTypeSelector == -1 ? "" : String.valueOf(mTypeSelector),
                status, "", "", yearMonth, String.valueOf(mCurrentPage), "10", new SimpleResultCallback<BasePageGsonResult<ApplyApprovalInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(BasePageGsonResult<ApplyApprovalInfo> basePageGsonResult) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ends a pending pull-to-refresh whatever the result, so the
                                // spinner never stays up after a reply.
                                mRefreshLayout.finishRefresh();
                                // A null item list means no data. On page 1 it shows the empty
                                // placeholder, disables paging and returns. On later pages it
                                // marks the end of the list.
                                if (basePageGsonResult.getItems() == null) {
                                    if (mCurrentPage == 1) {
                                        mRefreshLayout.finishLoadMore();//只有第一页的时候才会出现这种情况
                                        mRefreshLayout.setEnableLoadMore(false);
                                        mMyApprovalAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                                                .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
                                                .setEmptyText(getString(R.string.rcj_empty_data_month_log))
                                                .create());
                                        return;
                                    } else {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();//第二页及之后，没有数据，标记为没有更多的数据
                                        mRefreshLayout.setEnableLoadMore(false);
                                    }
                                }

                                if (basePageGsonResult.getItems() != null && basePageGsonResult.getItems().size() > 0) {
                                    // Marks the end once the current page equals the total page
                                    // count: page 3 of 3 stops further loads, while page 2 of 3
                                    // only ends the loading indicator.
                                    if (mCurrentPage == basePageGsonResult.getPages()) {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        mRefreshLayout.finishLoadMore();
                                    }
                                    // Appends rather than replaces, relying on refreshData having
                                    // cleared the adapter for page 1.
                                    mMyApprovalAdapter.addData(basePageGsonResult.getItems());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A network error gets its own message; every other error code
                                // shows the generic list-failure text.
                                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                                    case NETWORK_ERROR:
                                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                                        break;
                                    default:
                                        ToastUtils.showLong(getString(R.string.rcj_get_my_apply_list_fail));
                                        break;
                                }
                                mRefreshLayout.finishRefresh();
                                // Ends a load-more in a failed state; the finishRefresh call above
                                // covers a failed pull-to-refresh.
                                mRefreshLayout.finishLoadMore(false);
                                // Stepping back keeps the next load-more on the page that failed.
                                // For example, a failure while fetching page 3 resets the page to
                                // 2, and the retry asks for 3 again. Page 1 is never lowered.
                                if (mCurrentPage > 1) {
                                    mCurrentPage -= 1;
                                }
                                // The placeholder appears only while the adapter holds no rows, so
                                // a failed load-more keeps the rows already shown.
                                mMyApprovalAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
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
        actionBar.setTitle(getString(R.string.rcj_my_approval_title));
        // Hides the action bar's option image, so the bar shows only the title.
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound; the activity issues its requests directly through ApprovalTask.
        return null;
    }

    private void showStatusSelectorDialog(int selectedId) {
        SelectorBottomSheetDialog selectorBottomSheetDialog = new SelectorBottomSheetDialog(mBaseActivity);
        selectorBottomSheetDialog.show();

        List<SelectorBottomSheetDialog.BottomSelector> data = new ArrayList<>();
        SelectorBottomSheetDialog.BottomSelector defaultSelector = new SelectorBottomSheetDialog.BottomSelector();
        // Key -1 is the all entry and carries the same meaning as -1 in mStatusSelector.
        defaultSelector.setKey(-1);
        defaultSelector.setValue(getString(R.string.rcj_selector_all));
        if (selectedId == -1) {
            defaultSelector.setChecked(true);
        } else {
            defaultSelector.setChecked(false);
        }

        data.add(defaultSelector);
        SelectorBottomSheetDialog.BottomSelector bottomSelector;
        // Adds one row for each ApplyCheckStatus value except the last, taking key and label from
        // valueOf(i). A row is checked when its loop index equals selectedId.
        for (int i = 0; i < ApplyCheckStatus.values().length - 1; i++) {
            bottomSelector = new SelectorBottomSheetDialog.BottomSelector();
            bottomSelector.setKey(ApplyCheckStatus.valueOf(i).getKey());
            bottomSelector.setValue(ApplyCheckStatus.valueOf(i).getValue());
            if (i == selectedId) {
                bottomSelector.setChecked(true);
            }
            data.add(bottomSelector);
        }
        selectorBottomSheetDialog.setData(data);
        selectorBottomSheetDialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
            @Override
            public void onItemCheck(SelectorBottomSheetDialog.BottomSelector selectedData) {
                // The chosen key, -1 for all, becomes the status filter, and the list reloads from
                // page 1.
                mStatusSelector = selectedData.getKey();
                refreshData();
            }
        });
    }

    private void showTypeSelectorDialog(int selectedId) {
        SelectorBottomSheetDialog selectorBottomSheetDialog = new SelectorBottomSheetDialog(mBaseActivity);
        selectorBottomSheetDialog.show();

        List<SelectorBottomSheetDialog.BottomSelector> data = new ArrayList<>();
        SelectorBottomSheetDialog.BottomSelector defaultSelector = new SelectorBottomSheetDialog.BottomSelector();
        defaultSelector.setKey(-1);
        defaultSelector.setValue(getString(R.string.rcj_selector_all));
        if (selectedId == -1) {
            defaultSelector.setChecked(true);
        } else {
            defaultSelector.setChecked(false);
        }

        data.add(defaultSelector);
        SelectorBottomSheetDialog.BottomSelector bottomSelector;
        // The loop index runs from 1 up to the number of ApprovalApplyMode values, and each row is
        // looked up through valueOf(i). The check mark again compares the index with selectedId.
        for (int i = 1; i < ApprovalApplyMode.values().length + 1; i++) {
            bottomSelector = new SelectorBottomSheetDialog.BottomSelector();
            bottomSelector.setKey(ApprovalApplyMode.valueOf(i).getKey());
            bottomSelector.setValue(ApprovalApplyMode.valueOf(i).getValue());
            if (i == selectedId) {
                bottomSelector.setChecked(true);
            }
            data.add(bottomSelector);
        }
        selectorBottomSheetDialog.setData(data);
        selectorBottomSheetDialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
            @Override
            public void onItemCheck(SelectorBottomSheetDialog.BottomSelector selectedData) {
                // The chosen key, -1 for all, becomes the type filter sent by getMyApplyData, and
                // the list reloads from page 1.
                mTypeSelector = selectedData.getKey();
                refreshData();
            }
        });
    }

    private void showYearMonthSelectorDialog(int selectYear, int selectMonth) {
        YearMonthBottomSheetDialog selectorBottomSheetDialog = new YearMonthBottomSheetDialog(mBaseActivity);
        selectorBottomSheetDialog.show();
        // Preselects the month now in use, passed in from the current selector fields.
        selectorBottomSheetDialog.setSelectedYearMonth(selectYear, selectMonth);
        selectorBottomSheetDialog.setOnSelectorListener(new YearMonthBottomSheetDialog.OnSelectorListener() {
            @Override
            public void onItemCheck(int year, int month) {
                mYearSelector = year;
                mMonthSelector = month;
                // Updates the label before reloading, so the header matches the month being
                // requested.
                mYearMonthTextView.setText(String.format(getString(R.string.rcj_selector_year_month), mYearSelector, mMonthSelector));
                refreshData();
            }
        });
    }

    /**
     * 收到状态为1的RefreshPageEvent时刷新列表
     */
    public void onEventMainThread(Event.RefreshPageEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalSelectorEvent ->" + event.status);
        // Only status 1 triggers a reload; any other status is only logged.
        if (event.status == 1) {
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.apply_button) {
            //底部选择弹框（填写申请）
            BottomNormalSelectorDialog bottomSelectorDialog = new BottomNormalSelectorDialog(mBaseActivity);
            bottomSelectorDialog.show();
            // The listener tells entries apart by their drawable resource id, so every image id
            // checked here must match one of the entries built below. The dialog is dismissed
            // before the new screen starts.
            bottomSelectorDialog.setOnSelectorListener(new BottomNormalSelectorDialog.OnSelectorListener() {
                @Override
                public void onItemClock(BottomNormalSelectorDialog.BottomSelector clicked) {
                    bottomSelectorDialog.dismiss();
                    if (clicked.getImage() == R.drawable.rcj_ic_out_attendance) {
                        Intent intent = new Intent(mBaseActivity, ApplyOutAttActivity.class);
                        startActivity(intent);
                    } else if (clicked.getImage() == R.drawable.rcj_ic_leave_attendance) {
                        Intent intent = new Intent(mBaseActivity, ApplyLeaveAttActivity.class);
                        startActivity(intent);
                    } else if (clicked.getImage() == R.drawable.rcj_ic_overtime_attendance) {
                        Intent intent = new Intent(mBaseActivity, ApplyOvertimeActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // Data is set after show and after the listener; these three entries, in out, leave,
            // overtime order, are the only choices offered.
            BottomNormalSelectorDialog.BottomSelector outAttendanceSelector = new BottomNormalSelectorDialog.BottomSelector(R.drawable.rcj_ic_out_attendance, getString(R.string.rcj_text_apply_out_attendance));
            BottomNormalSelectorDialog.BottomSelector leaveAttendanceSelector = new BottomNormalSelectorDialog.BottomSelector(R.drawable.rcj_ic_leave_attendance, getString(R.string.rcj_text_apply_leave_attendance));
            BottomNormalSelectorDialog.BottomSelector overtimeAttendanceSelector = new BottomNormalSelectorDialog.BottomSelector(R.drawable.rcj_ic_overtime_attendance, getString(R.string.rcj_text_apply_overtime_attendance));
            List<BottomNormalSelectorDialog.BottomSelector> data = new ArrayList<>();
            data.add(outAttendanceSelector);
            data.add(leaveAttendanceSelector);
            data.add(overtimeAttendanceSelector);
            bottomSelectorDialog.setData(data);
        } else if (i == R.id.my_apply_year_month_selected) {
            // Each filter dialog opens with the current selector values, so the active choice
            // appears already marked.
            showYearMonthSelectorDialog(mYearSelector, mMonthSelector);
        } else if (i == R.id.my_apply_status_selected) {
            showStatusSelectorDialog(mStatusSelector);
        } else if (i == R.id.my_apply_type_selected) {
            showTypeSelectorDialog(mTypeSelector);
        }

    }
}
