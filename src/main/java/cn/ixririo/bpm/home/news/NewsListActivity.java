/*
 * Paged news list built on BaseListActivity, whose inherited refresh layout, recycler view,
 * adapter field, title view and page counters are used here. This class supplies the adapter and
 * the page request. Page 1 replaces the list and resets the no-more-data state, later pages are
 * appended, and tapping an item opens NewsDetailActivity with that item's CID.
 */
package cn.ixririo.bpm.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixririo.bpm.home.BaseListActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.NewsEntity;
import cn.ixririo.bpm.home.news.adapter.NewsListAdapter;
import cn.ixririo.bpm.home.news.task.NewsTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class NewsListActivity extends BaseListActivity {

    public static final String Tag = "NewsListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.home_activity_list);
        super.onCreate(savedInstanceState);
        mToolTitle.setText("新闻");
    }

    @Override
    protected void initAdapter() {
        mAdapter = new NewsListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's current data, so the position must match the list as
                // shown. The cast assumes every item is a NewsEntity.
                NewsEntity e = (NewsEntity) mAdapter.getData().get(position);
                Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.NEWS_CID, e.CID);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Requests the first page as soon as the adapter is attached, using the inherited
        // pageIndex and pageSize.
        getPageList(pageIndex, pageSize);
    }

    @Override
    protected void getPageList(final int pageIndex, int pageSize) {
        NewsTask.getInstance().getNewsPage(CacheTask.getInstance().getUserId(), mTitle, pageIndex, pageSize, new SimpleResultCallback<PageResult<List<NewsEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<NewsEntity>> listPageResult) {
                if(!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listPageResult != null) {
                                // Uses the pageIndex captured when this request started to choose
                                // between replacing and appending. For example, a refresh answered
                                // as page 1 replaces rows, while page 3 appends them.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(listPageResult.getData());
                                    mRefreshLayout.finishRefresh();
                                    // 下拉刷新的时候重置为下一页可加载的状态
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(listPageResult.getData());
                                    mRefreshLayout.finishLoadMore();
                                }

                                // Any page whose getDataCount is below 1 ends load-more, page 1
                                // included. An empty first page therefore resets the no-more-data
                                // state and then immediately sets it again.
                                if (listPageResult.getDataCount() < 1) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                // After the base handling, the UI thread shows the error message and passes the
                // failed page number to onPageFailed so the base class can settle the refresh or
                // load-more state.
                super.onFailOnUiThread(errorCode);
                if(!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.s(NewsListActivity.this, errorCode.getMsg());
                            onPageFailed(pageIndex);
                        }
                    });
                }
            }
        });
    }

}
