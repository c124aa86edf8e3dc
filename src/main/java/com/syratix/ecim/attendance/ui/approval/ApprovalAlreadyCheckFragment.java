/*
 * Shows a paged, pull-to-refresh list of approval items, using the adapter's already-checked mode,
 * and filters it by approval type and status. bindView sets up the list, the item clicks and the
 * refresh layout, then starts an automatic refresh. Refresh and load-more both end in
 * getMyApplyData, which asks ApprovalTask for 10 items of the page held in mCurrentPage. The
 * success and failure callbacks read that same field to decide how to finish the refresh layout.
 * Event-bus handlers change the type or status filter and reload from page 1.
 */
package com.syratix.ecim.attendance.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.bean.BasePageGsonResult;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;
import cn.rongcloud.rce.base.ui.widget.EmptyDataView;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.ApplyApprovalInfo;
import com.syratix.ecim.attendance.ui.approval.adapter.ApprovalCheckAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.common.RLog;

@BindEventBus
public class ApprovalAlreadyCheckFragment extends BaseFragment {

    private RecyclerView mListView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * An empty string means no type filter. ChangeApprovalTypeEvent sets this field and maps -1
     * back to empty.
     */
    private String mApprovalType = "";
    /**
     * A 1-based page index. Refresh resets it to 1, load-more increments it before the request,
     * and a failed request rolls it back.
     */
    private int mCurrentPage = 1;
    /**
     * -1 means no status filter. Any other value is sent as its decimal string, so 3 becomes "3".
     */
    private int mSelector = -1;
    private ApprovalCheckAdapter mApprovalCheckAdapter;

    /**
     * The arguments bundle stays empty. Only the title is set, directly on the fragment.
     */
    public static ApprovalAlreadyCheckFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        ApprovalAlreadyCheckFragment fragment = new ApprovalAlreadyCheckFragment();
        fragment.setArguments(bundle);
        fragment.setTitle(title);
        return fragment;
    }


    @Override
    public void bindView(View v) {
        mRefreshLayout = v.findViewById(R.id.refresh);
        mListView = v.findViewById(R.id.recyclerview);
        mListView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter is built in its already-checked mode, so rows render as handled items.
        mApprovalCheckAdapter = new ApprovalCheckAdapter(ApprovalCheckAdapter.CHECK_STATUS_ALREADY);
        mListView.setAdapter(mApprovalCheckAdapter);
        mApprovalCheckAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list data holds ApplyApprovalInfo objects, so the cast matches what
                // getMyApplyData adds.
                ApplyApprovalInfo item = (ApplyApprovalInfo) adapter.getData().get(position);
                Intent intent = new Intent();
                // The item's type picks the detail screen. Modes not listed fall through to
                // default and do nothing on click.
                switch (ApprovalApplyMode.valueOf(item.getType())) {
                    case    MODE_APPLAY_REPLACE_CARD://补卡
                        intent.setClass(mBaseActivity, ClockOnApplyCheckDetailActivity.class);
                        // The replace-card screen reads the number under "approval_log_id". The
                        // other three screens read it under "sp_number", so each key must match
                        // its target screen.
                        intent.putExtra("approval_log_id", item.getSp_number());
                        startActivity(intent);
                        break;
                    case    MODE_APPLAY_LEAVE://请假申请
                        intent.setClass(mBaseActivity, LeaveApplyCheckDetailActivity.class);
                        intent.putExtra("sp_number", item.getSp_number());
                        startActivity(intent);
                        break;
                    case    MODE_APPLAY_OVER_TIME://加班申请
                        intent.setClass(mBaseActivity, OverTimeApplyCheckDetailActivity.class);
                        intent.putExtra("sp_number", item.getSp_number());
                        startActivity(intent);
                        break;
                    case    MODE_APPLAY_OUT://外出申请
                        intent.setClass(mBaseActivity, OutAttApplyCheckDetailActivity.class);
                        intent.putExtra("sp_number", item.getSp_number());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

        });

        mRefreshLayout.setEnableRefresh(true)
                .setEnableLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        // Clears any earlier end-of-list state so paging works again after a
                        // refresh. refreshData repeats these two steps because event handlers call
                        // it directly.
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

        // Fires onRefresh, which loads the first page when the view is bound.
        mRefreshLayout.autoRefresh();
    }

    private void refreshData() {
        mCurrentPage = 1;
        mRefreshLayout.resetNoMoreData();
        mRefreshLayout.setEnableLoadMore(true);
        // Empties the list before page 1 arrives, because the success path only appends with
        // addData.
        mApprovalCheckAdapter.setNewData(null);
        if (mSelector == -1) {
            getMyApplyData("");
        } else {
            getMyApplyData(String.valueOf(mSelector));
        }
    }

    private void loadMoreData() {
        // The page is bumped before the request. If the request fails, the handler lowers it again
        // so the next load-more asks for the same page.
        mCurrentPage += 1;
        if (mSelector == -1) {
            getMyApplyData("");
        } else {
            getMyApplyData(String.valueOf(mSelector));
        }
    }

    /**
     * 按审批状态筛选（空字符串表示全部）分页加载数据
     *
     * @param selector
     */
    private void getMyApplyData(String selector) {
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // The fixed arguments are passed as they stand. The type filter, status selector, current
        // page and page size "10" vary the query.
        ApprovalTask.getInstance().getApprovalListWithPageNew(staffInfo.getUserId(), "1",
                mApprovalType, "", "1", selector, "", String.valueOf(mCurrentPage), "10", new SimpleResultCallback<BasePageGsonResult<ApplyApprovalInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(BasePageGsonResult<ApplyApprovalInfo> basePageGsonResult) {

                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {

                                mRefreshLayout.finishRefresh();

                                // An empty or null page is handled in two ways. On page 1 it stops
                                // paging and shows the empty view, then returns. On a later page
                                // it marks the list as having no more data.
                                if (basePageGsonResult.getItems() == null || basePageGsonResult.getItems().isEmpty()) {
                                    if (mCurrentPage == 1) {
                                        mRefreshLayout.finishLoadMore();
                                        mRefreshLayout.setEnableLoadMore(false);
                                        mApprovalCheckAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                                                .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
                                                .setEmptyText(getString(R.string.rcj_empty_data_month_log))
                                                .create());
                                        return;
                                    } else {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                        mRefreshLayout.setEnableLoadMore(false);
                                    }
                                }

                                if (basePageGsonResult.getItems() != null && basePageGsonResult.getItems().size() > 0) {
                                    // If the response reports pages = 3, page 3 ends with
                                    // no-more-data while pages 1 and 2 end a normal load-more.
                                    // Either way the items are appended.
                                    if (mCurrentPage == basePageGsonResult.getPages()) {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        mRefreshLayout.finishLoadMore();
                                    }

                                    mApprovalCheckAdapter.addData(basePageGsonResult.getItems());
                                }

                            }
                        });

                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode error) {
                        super.onFailOnUiThread(error);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both finish calls run because a failure can come from either a
                                // refresh or a load-more.
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                                // Page 1 is never lowered to 0. A failed load of page 2 resets the
                                // field to 1.
                                if (mCurrentPage > 1) {
                                    mCurrentPage -= 1;
                                }
                                // Sets an empty view with the same image and text as the empty
                                // first page. The adapter shows it only while it holds no items.
                                mApprovalCheckAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                                        .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
                                        .setEmptyText(getString(R.string.rcj_empty_data_month_log))
                                        .create());
                            }
                        });
                    }
                });
    }

    @Override
    public int setLayoutResource() {
        // This layout must hold the refresh and recyclerview ids that bindView looks up.
        return R.layout.base_fragment_refresh;
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is used. All loading happens in this fragment through ApprovalTask.
        return null;
    }


    /**
     * Stores the new status filter, where -1 means all statuses, and reloads from page 1 with the
     * current type filter.
     */
    public void onEventMainThread(Event.ChangeApprovalStatusEvent event) {

        mSelector = event.type;
        refreshData();
    }

    public void onEventMainThread(Event.ChangeApprovalTypeEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalTypeSelectorEvent ->" + event.type);

        // -1 clears the type filter. Any other value is sent as its decimal string.
        if (event.type != -1) {
            mApprovalType = String.valueOf(event.type);
        } else {
            mApprovalType = "";
        }

        refreshData();
    }


    public void onEventMainThread(Event.RefreshPageEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalSelectorEvent ->" + event.status);
        // Reloads only when the event status is 1 and the fragment is marked visible to the user.
        // A hidden sibling page therefore does not refetch.
        if ((1 == event.status) && (getUserVisibleHint())) {
            refreshData();
        }
    }

}
