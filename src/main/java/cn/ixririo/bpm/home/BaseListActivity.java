/*
 * Shared base for paged list screens. It inflates a toolbar, a search view, a pull-to-refresh
 * layout and a vertical RecyclerView, then leaves the data work to subclasses through initAdapter
 * and getPageList. Refresh, load-more and a submitted search all call getPageList with the shared
 * pageIndex and pageSize. The index is reset to 1 for refresh and search and advanced for
 * load-more. When a request fails, subclasses call onPageFailed to end the refresh or load-more
 * state and undo the advance. onDestroy drops the view fields, and onPageFailed checks for that
 * before touching them.
 */
package cn.ixririo.bpm.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.ixririo.bpm.lib.ui.BaseAppActivity;
import cn.ixririo.bpm.lib.utils.MyDividerItemDecoration;
import cn.ixririo.bpm.lib.widgets.materialsearchview.MaterialSearchView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class BaseListActivity extends BaseAppActivity {
    protected RefreshLayout mRefreshLayout;
    protected Toolbar mToolbar;
    protected TextView mToolTitle;
    protected MaterialSearchView mSearchView;
    protected RecyclerView mRecyclerView;
    protected BaseQuickAdapter mAdapter;

    /**
     * Pages are numbered from 1, and pageSize is passed unchanged to every getPageList call made
     * here.
     */
    protected int pageSize = 10;
    protected int pageIndex = 1;
    /**
     * Holds the last submitted search text; only the search listener sets it, and a refresh leaves
     * it as it is.
     */
    protected String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_list);
        mToolTitle = (TextView)findViewById(R.id.tv_title_list);
        mToolbar.setNavigationIcon(R.drawable.home_ic_arrow_back_left);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The listener reads mSearchView only when clicked, and by then onCreate has assigned it a
        // few lines below.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: an open search is closed first, and only otherwise
                // does the screen finish.
                if(mSearchView.isSearchOpen()){
                    mSearchView.closeSearch();
                }else{
                    finish();
                }
            }
        });

        //搜索栏
        mSearchView = (MaterialSearchView) findViewById(R.id.searchview_list);
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mTitle = query;
                // A new query restarts paging so the first request for it asks for page 1, not the
                // page reached under the old query.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });

        //Add Voice Recognizer
        mSearchView.setVoiceSearch(true);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);

        // Must run after mRefreshLayout and mRecyclerView are found, because baseInit configures
        // both and then calls the subclass's initAdapter.
        baseInit();
    }

    @Override
    public void onBackPressed() {
        if(mSearchView.isSearchOpen())
            mSearchView.closeSearch();
        else
            finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu_search_view, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Hands the inflated search item to the search view, so the view is tied to that toolbar
        // action.
        mSearchView.setMenuItem(item);

        return super.onCreateOptionsMenu(menu);
    }

    private void baseInit(){
        // Vertical linear list; the divider is added here once, since baseInit runs once per
        // onCreate.
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, 1));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh always restarts from the first page with the current mTitle.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }

        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The index moves forward before the request; a failed load rolls it back
                // (onPageFailed).
                pageIndex++;
                getPageList(pageIndex, pageSize);
            }
        });

        initAdapter();
    }

    @Override
    protected void onDestroy() {
        // Clearing the view fields lets a late onPageFailed see mRefreshLayout as null and return
        // without touching the destroyed views.
        mRefreshLayout = null;
        mToolbar = null;
        mToolTitle = null;
        mSearchView = null;
        mRecyclerView = null;
        mAdapter = null;

        super.onDestroy();
    }

    /**
     * Ends the refresh (page 1) or the load-more of a page that failed to load, marked as failed,
     * and moves pageIndex back while it still names that page (a refresh or search since resets
     * it). Callable from any thread, and after onDestroy has dropped the views.
     */
    protected void onPageFailed(final int failedPage) {
        // Posted to the UI thread, where the refresh listeners also change pageIndex, so the
        // comparison and rollback don't race with them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout == null) {
                    return;
                }
                // Page 1 is requested by both refresh and search, so its failure ends the refresh
                // state with a failed mark.
                if (failedPage == 1) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    // For example, load-more moved pageIndex from 2 to 3 and page 3 failed, so
                    // pageIndex goes back to 2 and the next load-more asks for 3 again. If a
                    // refresh had reset it to 1, then 1 != 3 and it is left alone.
                    if (pageIndex == failedPage) {
                        pageIndex = failedPage - 1;
                    }
                    mRefreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * 初始化adapter并赋值给mAdapter
     */
    protected abstract void initAdapter();

    /**
     * 获取其他页列表项
     * @param pageIndex
     * @param pageSize
     */
    protected abstract void getPageList(int pageIndex, int pageSize);

    private void startSpeechDialog() {
    }
}
