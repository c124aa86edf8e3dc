/*
 * Shows the current user's mails as a paged list. The base list activity supplies the recycler,
 * refresh layout, page fields and title filter, and it calls getPageList for each refresh or
 * load-more; initAdapter installs the adapter and fetches the first page. Tapping a row marks an
 * unread mail as read, both on screen and on the server, then opens MailDetailActivity with the
 * mail's CID and S_CID.
 */
package cn.ixririo.bpm.home.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixririo.bpm.home.BaseListActivity;
import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.MailEntity;
import cn.ixririo.bpm.home.mail.adapter.MailListAdapter;
import cn.ixririo.bpm.home.mail.task.MailTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MailListActivity extends BaseListActivity {
    public static final String Tag = "MailListActivity";
    /**
     * Holds the read badge of the row last tapped while it was unread.
     */
    TextView tv_isread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolTitle.setText("邮件");
    }

    @Override
    protected void initAdapter() {
        mAdapter = new MailListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked view is the row itself, so its badge is found inside it and updated
                // at once, without waiting for the server; setting M_READ on the item keeps later
                // taps from sending the update again.
                MailEntity item = (MailEntity) mAdapter.getData().get(position);
                if(!item.M_READ){
                    tv_isread = (TextView) view.findViewById(R.id.tv_isread_mail);
                    tv_isread.setText("已读");
                    tv_isread.setBackgroundResource(R.drawable.home_shape_rectangle_solid_readed);
                    item.M_READ = true;
                    // The server reply is not used on success; failures go to the base callback
                    // handling.
                    MailTask.getInstance().updateMailRead(item.CID, new SimpleResultCallback<Boolean>() {
                        @Override
                        public void onSuccessOnUiThread(Boolean aBoolean) {

                        }

                        @Override
                        public void onFailOnUiThread(BpmErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                        }
                    });
                }
                Intent intent = new Intent(MailListActivity.this, MailDetailActivity.class);
                intent.putExtra(MailDetailActivity.MAIL_CID, item.CID);
                intent.putExtra(MailDetailActivity.MAIL_S_CID,item.S_CID);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Loads the first page with the base class's current pageIndex and pageSize once the
        // adapter is attached.
        getPageList(pageIndex, pageSize);
    }

    @Override
    protected void getPageList(final int pageIndex, int pageSize) {
        MailTask.getInstance().getMailPage(CacheTask.getInstance().getUserId(), mTitle, pageIndex, pageSize,
                new SimpleResultCallback<PageResult<List<MailEntity>>>() {
                    @Override
                    public void onSuccessOnUiThread(final PageResult<List<MailEntity>> listPageResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 is a refresh: it replaces the data and resets the
                                // no-more-data state. Any other page is appended and ends the
                                // load-more.
                                if (pageIndex == 1) {
                                    mAdapter.setNewData(listPageResult.getData());
                                    mRefreshLayout.finishRefresh();
                                    mRefreshLayout.resetNoMoreData();
                                } else {
                                    mAdapter.addData(listPageResult.getData());
                                    mRefreshLayout.finishLoadMore();
                                }
                                // An empty page ends paging; for example, page 3 returning zero
                                // mails appends nothing, finishes the load-more, then marks no
                                // more data.
                                if (listPageResult.getData().size() < 1) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailOnUiThread(BpmErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        // Hands the failed page number to the base class's onPageFailed.
                        onPageFailed(pageIndex);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tv_isread = null;
    }
}
