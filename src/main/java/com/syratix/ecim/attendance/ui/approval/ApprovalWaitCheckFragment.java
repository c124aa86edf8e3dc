/*
 * Shows the approval requests that wait for the current user's review, fetched ten per page into a
 * pull-to-refresh list, and lets the user approve or reject a selected batch of them. Refresh
 * resets the page counter and clears the adapter before fetching, while load-more bumps the
 * counter first, so both paths share getMyApprovalData and the mCurrentPage and mApprovalType
 * fields. Selection mode, type filtering, reloads and audit actions arrive as EventBus events.
 * Selection changes go back out as ChangeActionBarEvent posts.
 */
package com.syratix.ecim.attendance.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.ApplyApprovalInfo;
import com.syratix.ecim.attendance.ui.approval.adapter.ApprovalCheckAdapter;
import com.syratix.ecim.attendance.ui.utils.ClockLogicUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * @class describe 审批人
 */
@BindEventBus
public class ApprovalWaitCheckFragment extends BaseFragment {

    /**
     * One-based page index sent with each request. Refresh sets it to 1 and load-more raises it
     * before the request goes out. A failed request lowers it again when it is above 1.
     */
    private int mCurrentPage = 1;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mListView;
    private ApprovalCheckAdapter mApprovalCheckAdapter;
    /**
     * Type filter sent as the third request argument. An empty string means no filter, and
     * ChangeApprovalTypeEvent maps type -1 back to it.
     */
    private String mApprovalType = "";

    /**
     * The argument bundle stays empty; only the title is set on the fragment.
     */
    public static ApprovalWaitCheckFragment newInstance(String title) {
        Bundle args = new Bundle();
        ApprovalWaitCheckFragment fragment = new ApprovalWaitCheckFragment();
        fragment.setArguments(args);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.base_fragment_refresh;
    }

    @Override
    public void bindView(View v) {
        mRefreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refresh);
        mListView = (RecyclerView) v.findViewById(R.id.recyclerview);
        mListView.setLayoutManager(new LinearLayoutManager(mBaseActivity, OrientationHelper.VERTICAL, false));
        // The adapter is built in CHECK_STATUS_WAIT mode, and the click and selection handlers
        // below read its data and selection state.
        mApprovalCheckAdapter = new ApprovalCheckAdapter(ApprovalCheckAdapter.CHECK_STATUS_WAIT);
        mListView.setAdapter(mApprovalCheckAdapter);
        // Every selection change posts one action bar state. isAllSelect is checked first so that
        // a full selection is reported as ALL_SELECTOR rather than as a partial one.
        mApprovalCheckAdapter.setClockCheckListener(new ApprovalCheckAdapter.ClockCheckListener() {
            @Override
            public void onCheckedChange() {
                if (mApprovalCheckAdapter.isAllSelect()) {
                    //全选
                    Event.ChangeActionBarEvent event = new Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_SELECTOR);
                    EventBus.getDefault().post(event);
                } else if (mApprovalCheckAdapter.isAtLeastOnSelect()) {
                    //选中
                    Event.ChangeActionBarEvent event = new Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.AT_LEAST_ONE_SELECTOR);
                    EventBus.getDefault().post(event);
                } else {
                    //无选择
                    Event.ChangeActionBarEvent event = new Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_UN_SELECTOR);
                    EventBus.getDefault().post(event);
                }
            }
        });
        mApprovalCheckAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's type string goes through ApprovalApplyMode.valueOf to pick the detail
                // screen, which gets the item's sp number. A mode not listed in the switch starts
                // nothing.
                ApplyApprovalInfo applyApprovalInfo = (ApplyApprovalInfo) adapter.getData().get(position);
                Intent intent = new Intent();
                switch (ApprovalApplyMode.valueOf(applyApprovalInfo.getType())) {
                    case MODE_APPLAY_LEAVE:
                        intent.setClass(mBaseActivity, LeaveApplyCheckDetailActivity.class);
                        intent.putExtra("sp_number", applyApprovalInfo.getSp_number());
                        startActivity(intent);
                        break;
                    case MODE_APPLAY_OVER_TIME:
                        intent.setClass(mBaseActivity, OverTimeApplyCheckDetailActivity.class);
                        intent.putExtra("sp_number", applyApprovalInfo.getSp_number());
                        startActivity(intent);
                        break;
                    case MODE_APPLAY_REPLACE_CARD:
                        intent.setClass(mBaseActivity, ClockOnApplyCheckDetailActivity.class);
                        // The replace-card screen reads the same sp number under the key
                        // "approval_log_id" instead of "sp_number".
                        intent.putExtra("approval_log_id", applyApprovalInfo.getSp_number());
                        startActivity(intent);
                        break;
                    case MODE_APPLAY_OUT:
                        intent.setClass(mBaseActivity, OutAttApplyCheckDetailActivity.class);
                        intent.putExtra("sp_number", applyApprovalInfo.getSp_number());
                        startActivity(intent);
                        break;
                }
            }
        });
        mRefreshLayout
                .setEnableRefresh(true)
                .setEnableLoadMore(true)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        // A previous empty or last page turned load-more off, so it is switched
                        // back on before page 1 is fetched again.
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
        // This starts the refresh listener right away, so the first page loads as soon as the view
        // is bound.
        mRefreshLayout.autoRefresh();
    }

    /**
     * The adapter is cleared before the fetch because the success handler only appends with
     * addData. Type changes, reload events and finished audits also come through here.
     */
    private void refreshData() {
        mCurrentPage = 1;
        mApprovalCheckAdapter.setNewData(null);
        getMyApprovalData();
    }

    /**
     * Raising the page before the request makes getMyApprovalData ask for the next page. The
     * failure handler undoes the increment so the same page can be retried.
     */
    private void loadMoreData() {
        mCurrentPage++;
        getMyApprovalData();
    }

    /**
     * The request asks for page mCurrentPage with a page size of "10", using the user id from the
     * cached staff info and the current type filter. The remaining empty-string arguments are left
     * blank.
     */
    private void getMyApprovalData() {
        final StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        ApprovalTask.getInstance().getApprovalListWithPageNew(myStaffInfo.getUserId(),
                "1",//审核人
                mApprovalType,
                "",
                "0",//未审核
                "",
                "",
                String.valueOf(mCurrentPage),
                "10",
                new SimpleResultCallback<BasePageGsonResult<ApplyApprovalInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(final BasePageGsonResult<ApplyApprovalInfo> basePageGsonResult) {
                        // UI changes in both callbacks are posted through runOnMainThread before
                        // they touch the views and adapter.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // finishRefresh runs on every success, whether the request came
                                // from a refresh or from load-more.
                                mRefreshLayout.finishRefresh();
                                // A null or empty item list on page 1 means there is nothing to
                                // approve, so the empty view is shown and load-more is turned off.
                                // On a later page it means the list has run out.
                                if (basePageGsonResult.getItems() == null || basePageGsonResult.getItems().isEmpty()) {
                                    if (mCurrentPage == 1) {
                                        mRefreshLayout.finishLoadMore();
                                        mRefreshLayout.setEnableLoadMore(false);
                                        mApprovalCheckAdapter.setEmptyView(new EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.rcj_ic_empty_holder_apply).setEmptyText(getString(R.string.rcj_empty_data_month_log)).create());
                                        // NO_SELECTOR is posted so the action bar matches a list
                                        // with nothing in it.
                                        Event.ChangeActionBarEvent event = new Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.NO_SELECTOR);
                                        EventBus.getDefault().post(event);
                                    } else {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                        mRefreshLayout.setEnableLoadMore(false);
                                    }
                                }
                                // For a non-empty page, the current page is compared with the
                                // reported page count. With 3 pages, page 3 ends load-more with no
                                // more data and page 2 only finishes loading; the items are
                                // appended in both cases.
                                List<ApplyApprovalInfo> messageGsonInfoList = basePageGsonResult.getItems();
                                if (messageGsonInfoList != null
                                        && messageGsonInfoList.size() > 0) {
                                    if (mCurrentPage == basePageGsonResult.getPages()) {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        mRefreshLayout.finishLoadMore();
                                    }
                                    mApprovalCheckAdapter.addData(messageGsonInfoList);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailOnUiThread(final RceErrorCode errorCode) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The error value is mapped back to an RceErrorCode. Network
                                // errors get their own toast, and every other code gets the
                                // generic list failure toast.
                                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                                    case NETWORK_ERROR:
                                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                                        break;
                                    default:
                                        ToastUtils.showLong(getString(R.string.rcj_get_my_approval_list_fail));
                                        break;
                                }
                                // Both indicators are finished because the failed request may have
                                // come from either a refresh or a load-more.
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                                // If loading page 3 fails, the counter drops back to 2 and the
                                // next load-more requests page 3 again. Page 1 is never lowered.
                                if (mCurrentPage > 1) {
                                    mCurrentPage--;
                                }
                                // BaseQuickAdapter shows the empty view only while it holds no
                                // data, so items already loaded stay visible after a failed
                                // load-more.
                                mApprovalCheckAdapter.setEmptyView(new EmptyDataView(mBaseActivity).setEmptyImage(R.drawable.rcj_ic_empty_holder_apply).setEmptyText(getString(R.string.rcj_empty_data_month_log)).create());
                                Event.ChangeActionBarEvent event = new Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.NO_SELECTOR);
                                EventBus.getDefault().post(event);

                            }
                        });
                    }
                });
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is used; all data goes through ApprovalTask directly.
        return null;
    }

    /**
     * Status 3 leaves selection mode, clears the selection style and turns refresh and load-more
     * back on. Statuses 1 and 2 turn refresh and load-more off so that refreshData cannot clear
     * the items being selected. Status 1 selects everything, but only when the list has items.
     * Status 2 selects nothing.
     */
    public void onEventMainThread(Event.ChangeApprovalSelectorEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalSelectorEvent ->" + event.status);
        switch (event.status) {
            case 3:
                mRefreshLayout.setEnableRefresh(true).setEnableLoadMore(true);
                mApprovalCheckAdapter.changeToUnSelectorType();
                Event.ChangeActionBarEvent changeActionBarEvent = new Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.NO_SELECTOR);
                EventBus.getDefault().post(changeActionBarEvent);
                break;
            case 1:
                mRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
                if (mApprovalCheckAdapter.getData().size() > 0) {
                    mApprovalCheckAdapter.changeToSelectorType(ApprovalCheckAdapter.SELECTOR_ALL);
                    Event.ChangeActionBarEvent changeActionBarEvent1 = new Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_SELECTOR);
                    EventBus.getDefault().post(changeActionBarEvent1);
                }
                break;
            case 2:
                mRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
                mApprovalCheckAdapter.changeToSelectorType(ApprovalCheckAdapter.SELECTOR_NONE);
                Event.ChangeActionBarEvent event1 = new Event.ChangeActionBarEvent(Event.ChangeActionBarEvent.ALL_UN_SELECTOR);
                EventBus.getDefault().post(event1);
                break;
        }
    }

    /**
     * Only status 1 reloads the list, through refreshData; any other status is ignored.
     */
    public void onEventMainThread(Event.RefreshPageEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalSelectorEvent ->" + event.status);
        switch (event.status) {
            case 1:
                refreshData();
                break;
        }
    }

    public void onEventMainThread(Event.ApprovalCheckActionEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalSelectorEvent ->" + event.status);
        // The event status is passed unchanged as the audit status sent to the server.
        approvalAction(event.status);
    }

    public void onEventMainThread(Event.ChangeApprovalTypeEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalTypeSelectorEvent ->" + event.type);
        // A type of -1 clears the filter, and any other type is sent as its decimal string.
        if (event.type != -1) {
            mApprovalType = String.valueOf(event.type);
        } else {
            mApprovalType = "";
        }
        // A new filter can have more pages than the old one, so the no-more-data state is cleared
        // before reloading page 1.
        mRefreshLayout.resetNoMoreData();
        mRefreshLayout.setEnableLoadMore(true);
        refreshData();
    }

    private void approvalAction(final int status) {
        // The selected numbers are captured once, so the success handler works on exactly the list
        // that was sent. That stays true even after refreshData clears the adapter.
        final List<String> checkInSpInfos = mApprovalCheckAdapter.getSelectedNumbers();
        ApprovalTask.getInstance().getApprovalAudit(checkInSpInfos,
                "",
                status,
                new SimpleResultCallback<GsonBaseInfo>() {

                    @Override
                    public void onSuccessOnUiThread(GsonBaseInfo info) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 shows the agree toast, and any other status shows the
                                // reject toast.
                                if (status == 1) {
                                    ToastUtils.showLong(getString(R.string.rcj_approval_agree_success));
                                } else {
                                    ToastUtils.showLong(getString(R.string.rcj_approval_reject_success));
                                }
                                // The local message for each audited number is deleted, and the
                                // result of each delete is ignored. The list is then reloaded from
                                // page 1 to match the server.
                                for (int i = 0; i < checkInSpInfos.size(); i++) {
                                    ClockLogicUtils.deleteCheckInSpMessage(checkInSpInfos.get(i), new ClockLogicUtils.DeleteMessageCallBack() {
                                        @Override
                                        public void onDeleteMessage(boolean isDelete) {
                                        }
                                    });
                                }
                                refreshData();

                            }
                        });
                    }


                    @Override
                    public void onFailOnUiThread(final RceErrorCode errorCode) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure only a toast is shown, so the selection and the list
                                // stay as they were for another try.
                                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                                    case NETWORK_ERROR:
                                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                                        break;
                                    default:
                                        ToastUtils.showLong(getString(R.string.rcj_approval_fail));
                                        break;
                                }
                            }
                        });
                    }
                });
    }
}
