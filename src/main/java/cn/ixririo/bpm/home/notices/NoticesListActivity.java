/*
 * Paged list of notices built on BaseListActivity, which supplies the refresh layout, the recycler
 * view, the adapter field and the page counters. initAdapter installs the notice adapter, makes a
 * click open NoticesDetailActivity, and loads the first page. getPageList requests one page for
 * the current user and search title, then either replaces or extends the list. Failures show a
 * toast and pass the page number to onPageFailed.
 */
package cn.ixririo.bpm.home.notices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixririo.bpm.home.BaseListActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.NoticesEntity;
import cn.ixririo.bpm.home.notices.adapter.NoticesListAdapter;
import cn.ixririo.bpm.home.notices.task.NoticesTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class NoticesListActivity extends BaseListActivity {

    public static final String Tag = "NoticesListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and mToolTitle is used only after that call
        // returns.
        setContentView(R.layout.home_activity_list);
        super.onCreate(savedInstanceState);
        mToolTitle.setText("通知公告");

    }

    @Override
    protected void initAdapter() {
        mAdapter = new NoticesListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The notice CID travels as the NOTICES_CID extra, which NoticesDetailActivity
                // reads in onCreate.
                NoticesEntity entity = (NoticesEntity) mAdapter.getData().get(i);
                Intent intent = new Intent(NoticesListActivity.this, NoticesDetailActivity.class);
                intent.putExtra(NoticesDetailActivity.NOTICES_CID, entity.CID);
                startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Loads the page given by the inherited pageIndex and pageSize fields as soon as the
        // adapter is attached.
        getPageList(pageIndex, pageSize);

    }

    @Override
    protected void getPageList(final int pageIndex, int pageSize) {
        // The final pageIndex parameter shadows the field, so the callback acts on the page that
        // was actually requested.
        NoticesTask.getInstance().getNoticesPage(CacheTask.getInstance().getUserId(), mTitle, pageIndex, pageSize, new SimpleResultCallback<PageResult<List<NoticesEntity>>>() {

            @Override
            public void onSuccessOnUiThread(final PageResult<List<NoticesEntity>> listPageResult) {
                if (!NoticesListActivity.this.isFinishing()) {
                    NoticesListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listPageResult != null) {
                                // Page 1 means a refresh, so the data is replaced and any earlier
                                // no-more-data state is cleared. Any other page is appended and
                                // ends the load-more.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(listPageResult.getData());
                                    mRefreshLayout.finishRefresh();
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(listPageResult.getData());
                                    mRefreshLayout.finishLoadMore();
                                }
                                // A data count below 1, such as 0, marks the list as having no
                                // more pages, after a refresh as well as after a load-more.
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
                if (!NoticesListActivity.this.isFinishing()) {
                    NoticesListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.s(NoticesListActivity.this, errorCode.getMsg());
                            onPageFailed(pageIndex);
                        }
                    });
                }
            }
        });
    }

}
