/*
 * Paged list of industry-news items built on BaseListActivity, which supplies the RecyclerView,
 * refresh layout, title filter and page counters. initAdapter installs the adapter, makes item
 * clicks open BusinessEventsDetailActivity with the item's CID, and requests the first page.
 * getPageList fetches a page, then either replaces or appends the adapter data and updates the
 * refresh layout's refresh, load-more and no-more-data states. A failure shows a toast and hands
 * the page number to onPageFailed.
 */
package cn.ixririo.bpm.home.businessevents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixririo.bpm.home.BaseListActivity;
import cn.ixririo.bpm.home.bean.BusinessEventsEntity;
import cn.ixririo.bpm.home.businessevents.adapter.BusinessEventsListAdapter;
import cn.ixririo.bpm.home.businessevents.task.BusinessEventsTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 行业动态列表
 */
public class BusinessEventsListActivity extends BaseListActivity {

    public static final String Tag = BusinessEventsListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolTitle.setText("行业动态");
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BusinessEventsListAdapter();
        // Reads the clicked entity from the adapter's own data by position and passes only its
        // CID; the detail screen reads that CID back in onCreate to fetch the full record.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //item点击事件
                BusinessEventsEntity bean = (BusinessEventsEntity) mAdapter.getData().get(position);
                Intent intent = new Intent(BusinessEventsListActivity.this, BusinessEventsDetailActivity.class);
                intent.putExtra(BusinessEventsDetailActivity.BUSINESSEVENTS_CID, bean.CID);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The first request uses the pageIndex and pageSize fields inherited from the base class.
        getPageList(pageIndex, pageSize);
    }

    @Override
    protected void getPageList(final int pageIndex, int size) {
        // Sends the cached user id and the mTitle filter text along with the page number and size.
        BusinessEventsTask.getInstance().getBusinessEventsPage(CacheTask.getInstance().getUserId(), mTitle, pageIndex, size,
                new SimpleResultCallback<PageResult<List<BusinessEventsEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<BusinessEventsEntity>> listPageResult) {
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listPageResult != null) {
                                // Page 1 means a fresh load or pull-to-refresh: the data is
                                // replaced and the no-more-data flag is cleared so loading more
                                // works again. Any other page is appended, and only the load-more
                                // spinner is stopped.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(listPageResult.getData());
                                    mRefreshLayout.finishRefresh();
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(listPageResult.getData());
                                    mRefreshLayout.finishLoadMore();
                                }
                                // When getDataCount is below 1, for example a page that comes back
                                // with a count of 0, the footer switches to the no-more-data
                                // state.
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
                super.onFailOnUiThread(errorCode);
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.s(BusinessEventsListActivity.this, errorCode.getMsg());
                            // Passes the failed page number to the base class's onPageFailed.
                            onPageFailed(pageIndex);
                        }
                    });
                }
            }
        });
    }
}
