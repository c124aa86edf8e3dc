/*
 * Lists the work processes the current user started, one page at a time, with pull-to-refresh,
 * load-more and a title search in the action bar. Refresh, load-more, the first load and a
 * submitted search all go through getPageList. It stores the filter, page index and page size in
 * fields and asks FlowTask for that page. Its callback replaces the list for page 1, appends to it
 * otherwise, and steps the page counter back when a later page fails. Tapping a row opens
 * BaseFlowWebViewActivity on a URL built from that row, and Back first closes an open search bar.
 */
package cn.ixririo.bpm.flow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixririo.bpm.flow.FlowTask;
import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.bean.WorkProcessEntity;
import cn.ixririo.bpm.flow.workflow.adapter.WorkProcessListAdapter;
import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseBarActivity;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.ixririo.bpm.lib.ui.base.IBaseXPresenter;
import cn.ixririo.bpm.lib.utils.Utils;
import cn.ixririo.bpm.lib.widgets.search.SearchBarListener;
import cn.ixririo.bpm.lib.widgets.search.SearchBarView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class InitiateWorkflowActivity extends BaseBarActivity<IBaseXPresenter> {

    WorkProcessListAdapter mAdapter;
    RecyclerView mRecyclerView;
    private TextView searchTitleView;
    private SearchBarView searchBarView;
    private ImageView imageView;
    private RefreshLayout mRefreshLayout;
    /**
     * Title filter sent with every request; null until a search is submitted, then kept for
     * refresh and load-more.
     */
    private String mTitle = null;
    private int pageSize = 20;
    /**
     * Page numbers start at 1, and page 1 is the only one that replaces the list instead of
     * appending to it.
     */
    private int pageIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flow_activity_initiateworkflow);

        mRefreshLayout = findViewById(R.id.initiateworkflow_srl_refresh);
        mRecyclerView = findViewById(R.id.rv_initiateworkflow);

        mRefreshLayout.setRefreshHeader(new MaterialHeader(this));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Going back to page 1 makes the callback replace the list and clear the
                // no-more-data state.
                pageIndex = 1;
                getPageList(mTitle, pageIndex, pageSize);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The counter moves forward before the request; if that page fails, the failure
                // callback moves it back so the next load-more asks for the same page again.
                pageIndex++;
                getPageList(mTitle, pageIndex, pageSize);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.setLayoutManager(manager);

        mAdapter = new WorkProcessListAdapter();


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes the adapter's data list directly, so it is the row the user
                // tapped.
                WorkProcessEntity workProcess = mAdapter.getData().get(position);
                //处理流程
                String url = BpmSettingTask.getBpmWebUrl() + "iportal/remotesignin.aspx?ASSIGNEDTOUSER=" + CacheTask.getInstance().getAccount() + "&TASKID=" + workProcess.INITIATEID.trim();
                // The URL appends the cached account and the row's INITIATEID, with surrounding
                // whitespace trimmed, to the BPM web base URL, and is passed under the BASE_URL
                // extra.
                Intent intent = new Intent();
                intent.putExtra("BASE_URL", url);
                intent.setClass(InitiateWorkflowActivity.this, BaseFlowWebViewActivity.class);
                startActivity(intent);

            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // The first load uses page 1 with a null filter.
        getPageList(mTitle, pageIndex, pageSize);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    /**
     * The parameters shadow the fields and are written back to them, so later refresh and
     * load-more calls reuse the same filter and size. pageIndex is final so both callbacks know
     * which page this response belongs to, even if the field has changed since.
     */
    private void getPageList(String mTitle, final int pageIndex, int pageSize) {

        this.mTitle = mTitle;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

        // The list is requested for the user id held in CacheTask.
        FlowTask.getInstance().getInitiateWorkFlowPage(CacheTask.getInstance().getUserId(), mTitle, pageIndex, pageSize, new SimpleResultCallback<PageResult<List<WorkProcessEntity>>>() {

            @Override
            public void onSuccessOnUiThread(final PageResult<List<WorkProcessEntity>> listPageResult) {
                // Results that arrive after the activity has started finishing are dropped.
                if (!isFinishing()) {
                    // runOnUiThread runs the block at once when already on the UI thread, and
                    // posts it there otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result leaves the list and the refresh state untouched.
                            if (listPageResult != null) {

                                // This is the captured page number, not the field, so a late
                                // page-1 reply still replaces the list.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(listPageResult.getData());
                                    mRefreshLayout.finishRefresh();
                                    // Clears any earlier end-of-list state so load-more works
                                    // again after a refresh.
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(listPageResult.getData());
                                    mRefreshLayout.finishLoadMore();
                                }

                                // Only an empty page ends loading. With a size of 20, a page of 5
                                // rows still allows another load-more; that one returns 0 rows and
                                // sets no-more-data.
                                if (listPageResult.getData().size() < 1) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode bpmErrorCode) {
                super.onFailOnUiThread(bpmErrorCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed first page only stops the refresh spinner; the counter is
                        // already 1.
                        if (pageIndex == 1) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            // The counter rolls back only if no newer request has moved it. If
                            // page 3 fails while the field is still 3, it becomes 2. If a refresh
                            // has reset it to 1 in the meantime, it is left alone.
                            if (InitiateWorkflowActivity.this.pageIndex == pageIndex) {
                                InitiateWorkflowActivity.this.pageIndex = pageIndex - 1;
                            }
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Replaces the standard bar with a layout that holds the title, the search bar and the
        // search icon.
        View view = actionBar.setActionBar(R.layout.flow_search_searchable_activity_title);
        searchTitleView = view.findViewById(R.id.search_title);
        searchTitleView.setText("发起流程");
        searchBarView = view.findViewById(R.id.search_bar);

        imageView = view.findViewById(R.id.searchImageView);

        // The icon swaps the title for the search bar, then focuses its text field and opens the
        // keyboard.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTitleView.setVisibility(View.GONE);
                searchBarView.setVisibility(View.VISIBLE);
                searchBarView.getEditText().requestFocus();
                Utils.showKeyBoard(InitiateWorkflowActivity.this, searchBarView.getEditText());
                imageView.setVisibility(View.GONE);
            }
        });

        searchBarView.setSearchBarListener(new SearchBarListener() {
            @Override
            public void onSearchStart(String currentText) {

            }

            @Override
            public void onSoftSearchKeyClick(String currentText) {

                // The submitted text, empty or not, becomes the filter, and the page resets to 1
                // so the results replace the list.
                InitiateWorkflowActivity.this.mTitle = currentText;
                InitiateWorkflowActivity.this.pageIndex = 1;
                getPageList(mTitle, pageIndex, pageSize);

                // The bar returns to its title state as soon as the search is sent, without
                // waiting for results.
                searchTitleView.setVisibility(View.VISIBLE);
                searchBarView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClearButtonClick() {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the search bar is open, Back clears its text and closes it instead of leaving the
        // activity. The last submitted filter stays in mTitle.
        if (searchBarView.getVisibility() == View.VISIBLE) {

            searchBarView.clearSearchContent();
            searchTitleView.setVisibility(View.VISIBLE);
            searchBarView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
