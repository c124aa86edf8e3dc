/*
 * Shows a searchable, paged list of WorkflowEntity rows, loaded through
 * FlowTask.getAwaitWorkFlowPage with the cached user id and a fixed status argument of 3.
 * Pull-to-refresh, search submit, activity creation and becoming visible again restart at page 1,
 * while load-more moves to the next page. Unlike its sibling, getPageList here is private and
 * never writes its arguments to the fields, so only the listeners and refreshData change mTitle
 * and pageIndex. A failed request shows the server's message, and a failed later page steps the
 * counter back. Tapping a row opens BaseFlowWebViewActivity on a remote sign-in URL built from the
 * row's TASKID.
 */
package cn.ixririo.bpm.flow.workflow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixririo.bpm.flow.FlowTask;
import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.bean.WorkflowEntity;
import cn.ixririo.bpm.flow.workflow.adapter.WorkflowListAdapter;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 已处理的流程
 */
public class ProcessedWorkflowFragment extends Fragment {
    protected RefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    SearchView mSearchView;
    protected String mTitle;
    protected int pageSize = 20;
    /**
     * One-based and holds the page most recently requested, and the listeners update it before
     * each load.
     */
    protected int pageIndex = 1;
    WorkflowListAdapter mAdapter;
    boolean isHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.flow_fragment_processedworkflow, container, false);
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.processedworkflow_srl_refresh);
        mSearchView = (SearchView) rootView.findViewById(R.id.sv_processedworkflow_keyword);
        // Expanding and then clearing focus shows the search field already open without giving it
        // focus.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_processedworkflow);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes the callback replace the list and clear any earlier
                // "no more data" state.
                pageIndex = 1;
                getPageList(mTitle, pageIndex, pageSize);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The counter moves up first, and a failed load sends it back, so a failed page 4
                // leaves it at 3 and the next load-more retries page 4.
                pageIndex++;
                getPageList(mTitle, pageIndex, pageSize);
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is kept in mTitle so that later refreshes and load-mores keep
                // filtering by it.
                mTitle = query;
                pageIndex = 1;
                getPageList(mTitle, pageIndex, pageSize);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box only drops the filter and does not reload; the full list
                // returns on the next refresh or submit.
                if (TextUtils.isEmpty(newText)) {
                    mTitle = null;
                }
                return false;
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new WorkflowListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current list, which holds every page loaded
                // so far.
                WorkflowEntity workflowEntity = mAdapter.getData().get(position);
                // The TASKID is trimmed before it goes into the sign-in URL's query string.
                String url = BpmSettingTask.getBpmWebUrl() + "iportal/remotesignin.aspx?ASSIGNEDTOUSER=" + CacheTask.getInstance().getAccount() + "&TASKID=" + workflowEntity.getTASKID().trim();//流程实例ID
                Intent intent = new Intent();
                intent.putExtra("BASE_URL", url);
                intent.setClass(getContext(), BaseFlowWebViewActivity.class);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    /**
     * The callbacks compare against the final pageIndex parameter, which is the page this request
     * asked for, and the field may have moved on since.
     */
    private void getPageList(String title, final int pageIndex, final int pageSize) {
        //3是已处理
        FlowTask.getInstance().getAwaitWorkFlowPage(CacheTask.getInstance().getUserId(), title, 3, pageIndex, pageSize, new SimpleResultCallback<PageResult<List<WorkflowEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<WorkflowEntity>> listPageResult) {
                // The UI is left alone when the fragment has no activity or that activity is
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listPageResult != null) {
                                // Page 1 replaces the whole list and re-enables load-more, and any
                                // later page is appended.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(listPageResult.getData());
                                    mRefreshLayout.finishRefresh();
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(listPageResult.getData());
                                    mRefreshLayout.finishLoadMore();
                                }
                                // Only an empty page ends paging, so a short page still allows one
                                // more load-more, which then returns empty.
                                if (listPageResult.getData().size() < 1) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // The rollback runs before the activity check, so the counter is restored even
                // when no UI update follows. It never goes below 1 and does not run if a newer
                // request already changed pageIndex.
                if (pageIndex > 1 && ProcessedWorkflowFragment.this.pageIndex == pageIndex) {
                    ProcessedWorkflowFragment.this.pageIndex = pageIndex - 1;
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error message from the BpmErrorCode is shown in a toast before
                            // the refresh or load-more animation is ended as failed.
                            ToastUtils.s(getContext(), errorCode.getMsg());
                            if (mRefreshLayout != null) {
                                if (pageIndex == 1) {
                                    mRefreshLayout.finishRefresh(false);
                                } else {
                                    mRefreshLayout.finishLoadMore(false);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the host activity exists, because the callbacks go through
        // getActivity().
        refreshData();
    }

    /**
     * Restarts at page 1 and keeps the current mTitle, so an active search survives the reload.
     */
    private void refreshData() {
        pageIndex = 1;
        //加载数据
        getPageList(mTitle, pageIndex, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Only becoming visible again does anything: it reloads from page 1, and hiding the
        // fragment does nothing.
        if (hidden) { // 不在最前端显示 相当于调用了onPause();

        } else { // 在最前端显示 相当于调用了onResume();
            refreshData();
        }
    }
}
