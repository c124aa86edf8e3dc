/*
 * Shows a paged list of employees and returns the tapped one to the activity that started it. The
 * list views, the refresh hooks and the pageIndex, pageSize and mTitle fields come from
 * BaseListActivity. This class supplies the adapter, the row-click result and the page request. A
 * tapped row is packed into an Intent under the keys that
 * CapitalTransferAccountActivity.onActivityResult reads, with result code 0x02, and the screen
 * then closes.
 */
package cn.ixririo.bpm.user.capital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.BaseListActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.task.UserTask;
import cn.ixririo.bpm.user.bean.PersonEntity;
import cn.ixririo.bpm.user.capital.adapter.EmployeeListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class EmployeeListActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_activity_list);
        super.onCreate(savedInstanceState);

        mToolTitle.setText("人员信息");
    }

    @Override
    protected void initAdapter() {

        mAdapter = new EmployeeListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The row's fields go out under the names UserId, Name, Sex, Phone, DptCid and
                // DptName, and the caller reads them back by these exact keys.
                PersonEntity person = (PersonEntity) adapter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra("UserId", person.CID);
                intent.putExtra("Name", person.USER_NAME);
                intent.putExtra("Sex", person.USER_SEX);
                intent.putExtra("Phone", person.USER_PHONE);
                intent.putExtra("DptCid", person.DPT_CID);
                intent.putExtra("DptName", person.DPT_NAME);
                // The caller accepts a result only when its code is 0x02, so this value and that
                // check must stay equal.
                setResult(0x02, intent);
                finish();
            }
        });


        mRecyclerView.setAdapter(mAdapter);

        // The first page is requested only after the adapter is attached, because the reply writes
        // into mAdapter.
        this.getPageList(pageIndex, pageSize);
    }

    @Override
    protected void getPageList(final int pageIndex, int pageSize) {

        UserTask.getInstance().getEmployeePage(mTitle, pageIndex, pageSize, new SimpleResultCallback<PageResult<List<PersonEntity>>>() {

            @Override
            public void onSuccessOnUiThread(final PageResult<List<PersonEntity>> listPageResult) {
                if (!EmployeeListActivity.this.isFinishing()) {
                    EmployeeListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter == null) {
                                return;
                            }
                            // Page 1 replaces the rows and clears the no-more-data state, while
                            // later pages are appended to the existing rows.
                            if (pageIndex == 1) {
                                mAdapter.setNewData(listPageResult.getData());
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.resetNoMoreData();
                            } else {
                                mAdapter.addData(listPageResult.getData());
                                mRefreshLayout.finishLoadMore();
                            }

                            // Loading ends once the requested page reaches the reported page count.
                            // The size of the returned page is not checked here.
                            if (pageIndex >= listPageResult.getPageCount()) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);

                EmployeeListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request shows the server's message from errorCode, and
                        // onPageFailed then receives the page that failed.
                        Toast.makeText(EmployeeListActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                        onPageFailed(pageIndex);
                    }
                });
            }
        });
    }
}
