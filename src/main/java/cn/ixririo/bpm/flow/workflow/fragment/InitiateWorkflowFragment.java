/*
 * Shows a searchable, paged list of WorkProcessEntity rows for the cached user id, loaded through
 * FlowTask.getInitiateWorkFlowPage. Pull-to-refresh, search submit, activity creation and becoming
 * visible again all restart at page 1, while load-more moves to the next page. Every load goes
 * through getPageList, which stores its arguments in the title, page and size fields that the
 * listeners also read. Its callback replaces the list for page 1 and appends for later pages, and
 * on a failed later page it steps the page counter back. Tapping a row opens
 * BaseFlowWebViewActivity on a remote sign-in URL built from that row.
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
import cn.ixririo.bpm.flow.bean.WorkProcessEntity;
import cn.ixririo.bpm.flow.workflow.adapter.WorkProcessListAdapter;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * 我发起的流程
 */
public class InitiateWorkflowFragment extends Fragment {
    protected RefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    SearchView mSearchView;
    protected String mTitle;
    /**
     * One-based and holds the page most recently requested, so load-more asks for pageIndex + 1
     * and a refresh sets it back to 1.
     */
    protected int pageSize = 20;
    protected int pageIndex = 1;
    WorkProcessListAdapter mAdapter;
    boolean isHidden = false;

    public InitiateWorkflowFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.flow_fragment_initiateworkflow, container, false);
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.initiateworkflow_srl_refresh);
        mSearchView = (SearchView) rootView.findViewById(R.id.sv_initiateworkflow_keyword);
        // Expanding and then clearing focus shows the search field already open without giving it
        // focus.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_initiateworkflow);
        //设置 Header 为 MaterialHeader
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));

        //设置下拉刷新监听器
        mRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes the callback take the replace branch, and that branch
                // also clears any earlier "no more data" state.
                pageIndex = 1;
                getPageList(mTitle, pageIndex, pageSize);
            }
        });
        //设置加载更多监听器
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The counter moves up before the request is sent; if that page fails,
                // onFailOnUiThread moves it back, so 2 becomes 3 and then returns to 2, and the
                // next load-more asks for page 3 again.
                pageIndex++;
                getPageList(mTitle, pageIndex, pageSize);
            }
        });
        //点击搜索的时候监听
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is kept in mTitle so that later refreshes and load-mores keep
                // filtering by it.
                mTitle = query;
                pageIndex = 1;
                getPageList(mTitle, pageIndex, pageSize);
                // Returning false lets the SearchView also run its default submit handling.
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
        mAdapter = new WorkProcessListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current list, which holds every page loaded
                // so far.
                WorkProcessEntity workflowEntity = mAdapter.getData().get(position);
                // Trimming removes any whitespace around the id before it goes into the TASKID
                // query parameter.
                String url = BpmSettingTask.getBpmWebUrl() + "iportal/remotesignin.aspx?ASSIGNEDTOUSER=" + CacheTask.getInstance().getAccount() + "&TASKID=" + workflowEntity.INITIATEID.trim();//流程实例ID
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
     * Its arguments are written back to the fields first, so a direct caller also sets the state
     * that the listeners and the failure rollback use. The callbacks read the final parameters,
     * which are the page of this request, not whatever the field holds when the reply comes.
     */
    public void getPageList(String mTitle, final int pageIndex, final int pageSize) {
        this.mTitle = mTitle;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        FlowTask.getInstance().getInitiateWorkFlowPage(CacheTask.getInstance().getUserId(), mTitle, pageIndex, pageSize, new SimpleResultCallback<PageResult<List<WorkProcessEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<WorkProcessEntity>> listPageResult) {
                // The UI is left alone when the fragment has no activity or that activity is
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listPageResult != null) {
                                // Page 1 replaces the whole list and re-enables load-more, and any
                                // later page is appended and only ends the load-more animation.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(listPageResult.getData());
                                    mRefreshLayout.finishRefresh();
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(listPageResult.getData());
                                    mRefreshLayout.finishLoadMore();
                                }
                                // Only an empty page ends paging, so a short page such as 7 of 20
                                // items still allows another load-more, which then returns empty.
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
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed refresh ends the animation as failed and keeps the rows
                            // already shown.
                            if (pageIndex == 1) {
                                mRefreshLayout.finishRefresh(false);
                            } else {
                                // The page is rolled back only if no newer request has changed the
                                // counter; for example, a failed page 3 with the field still at 3
                                // sets it to 2.
                                if (InitiateWorkflowFragment.this.pageIndex == pageIndex) {
                                    InitiateWorkflowFragment.this.pageIndex = pageIndex - 1;
                                }
                                mRefreshLayout.finishLoadMore(false);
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
        //加载数据
        pageIndex = 1;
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
