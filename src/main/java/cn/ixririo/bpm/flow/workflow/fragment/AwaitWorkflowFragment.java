/*
 * Shows the current user's pending workflows as a paged, searchable list. Pull-to-refresh, search
 * submit, activity creation, resuming while visible, being shown again and an EventBus refresh
 * event all restart at page 1, while load-more asks for the next page. Every request goes through
 * getPageList, whose callback replaces or appends the adapter data and closes the refresh or
 * load-more animation. The pageIndex field is shared by all of these paths. Each successful
 * response also reports the total count to the registered listener, and tapping a row opens the
 * task in a web view.
 */
package cn.ixririo.bpm.flow.workflow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import cn.ixririo.bpm.lib.event.AwaitWorkflowRefreshEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AwaitWorkflowFragment extends Fragment {

    /**
     * Search keyword sent with every page request. It is null once the search box has been
     * cleared, so those requests are unfiltered.
     */
    protected String mTitle;
    protected int pageSize = 20;
    /**
     * One-based page for the next request; page 1 replaces the list and higher pages append to it.
     */
    protected int pageIndex = 1;
    protected RefreshLayout mRefreshLayout;
    SearchView mSearchView;
    RecyclerView mRecyclerView;
    WorkflowListAdapter mAdapter;
    /**
     * Mirrors onHiddenChanged so that onResume skips reloading while the fragment is hidden.
     */
    boolean isHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flow_fragment_awaitworkflow, container, false);
        // The view can be created more than once for the same fragment instance, and EventBus
        // rejects registering a subscriber twice, so registration is guarded. It is undone only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mRefreshLayout = view.findViewById(R.id.awaitworkflow_srl_refresh);
        mSearchView = view.findViewById(R.id.sv_awaitworkflow_keyword);
        // Expanding and then clearing focus shows the search field open without raising the
        // keyboard.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        mRecyclerView = view.findViewById(R.id.rv_awaitworkflow);

        //===========================通用刷新控件设置：BEGIN===========================
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                 getPageList(mTitle,pageIndex,pageSize);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The field is advanced before the request is sent; if that page fails, the
                // failure callback steps it back.
                pageIndex++;
                getPageList(mTitle,pageIndex,pageSize);
            }
        });
        //===========================通用刷新控件设置：END===========================

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String title) {
                mTitle  = title;
                pageIndex = 1;
                getPageList(mTitle, pageIndex, pageSize);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String title) {
                // Clearing the text only drops the filter. The filtered rows stay until the next
                // refresh or load.
                if(TextUtils.isEmpty(title)){
                    mTitle = null;
                }
                return false;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new WorkflowListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到待办详情
                WorkflowEntity workflow = mAdapter.getData().get(position);
                // The detail URL joins the configured web base, the cached account and the row's
                // trimmed task id.
                String url = BpmSettingTask.getBpmWebUrl() + "iportal/remotesignin.aspx?ASSIGNEDTOUSER=" + CacheTask.getInstance().getAccount() + "&TASKID="+workflow.getTASKID().trim();
                Intent i = new Intent();
                i.putExtra("BASE_URL", url);
                i.setClass(getContext(), BaseFlowWebViewActivity.class);
                startActivity(i);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }



    /**
     * The final pageIndex parameter shadows the field. Callbacks use the page this request was
     * for, while AwaitWorkflowFragment.this.pageIndex is the page that the next load-more builds
     * on. The argument 1 selects this list; the finished list passes 2 to the same call.
     */
    private void getPageList(String title, final int pageIndex, int pageSize){
        FlowTask.getInstance().getAwaitWorkFlowPage(CacheTask.getInstance().getUserId(), title, 1, pageIndex, pageSize ,new SimpleResultCallback<PageResult<List<WorkflowEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<WorkflowEntity>> listPageResult) {
                // The listener receives the total count from every successful page, and this
                // happens before the host activity is checked.
                unhandledFlowListener.onCountChanged(listPageResult.getDataCount());
                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 replaces the data and resets the no-more-data flag, so
                            // load-more works again after a refresh that follows an exhausted
                            // list.
                            if(pageIndex == 1) {
                                mAdapter.setNewData(listPageResult.getData());
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.resetNoMoreData();
                            }
                            else{
                                mAdapter.addData(listPageResult.getData());
                                mRefreshLayout.finishLoadMore();
                            }
                            // An empty page ends paging. On page 1 this runs after the reset, so
                            // an empty first page also disables load-more.
                            if(listPageResult.getData().size() < 1){
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // Example: the field is 3 and page 3 fails, so the field drops to 2 and the next
                // load-more asks for page 3 again. If a refresh has meanwhile set the field to 1,
                // the values no longer match and the field is left alone.
                if(pageIndex > 1 && AwaitWorkflowFragment.this.pageIndex == pageIndex){
                    AwaitWorkflowFragment.this.pageIndex--;
                }
                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Errors carrying the UNKNOWN code close the animation without showing
                            // a toast.
                            if(errorCode != BpmErrorCode.UNKNOWN){
                                ToastUtils.s(getContext(), errorCode.getMsg());
                            }
                            if(mRefreshLayout != null){
                                // Passing false closes the animation and marks the refresh or load
                                // as failed.
                                if(pageIndex == 1)
                                    mRefreshLayout.finishRefresh(false);
                                else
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
        refreshData();
    }

    private void refreshData() {
        pageIndex = 1;
        getPageList(mTitle, pageIndex, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Hiding the fragment does nothing; showing it again reloads page 1 with the current
        // keyword.
        if (hidden) {
            return;
        }
        refreshData();
    }

    /**
     * Holds a single listener; addUnreadMessageListener replaces any earlier one.
     */
    private IUnhandledFlowListener unhandledFlowListener;

    public interface IUnhandledFlowListener {
        void onCountChanged(int count);
    }

    public void addUnreadMessageListener(IUnhandledFlowListener listener) {
        unhandledFlowListener = listener;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAwaitWorkflowRefresh(AwaitWorkflowRefreshEvent event) {
        // Events with refresh set to false are ignored. Otherwise page 1 is reloaded on the main
        // thread, keeping the current keyword.
        if(event.refresh){
            this.pageIndex = 1;
            getPageList(mTitle, 1, pageSize);
        }
    }
}
