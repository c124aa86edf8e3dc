/*
 * Shows the current user's vehicle-use records as a paged list that supports pull-to-refresh and
 * load-more. init wires both gestures to getData, which asks VehicleuseTask for one page keyed by
 * the cached user id. The pageIndex field is shared state: the listeners change it before each
 * request, and the callbacks read it to choose refresh handling (page 1 replaces the list) or
 * load-more handling (later pages are appended). Tapping a row shows a toast listing the
 * department and user name of each person on that record.
 */
package cn.ixririo.bpm.home.vehicleuse;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.VehicleuseInputDetailEntity;
import cn.ixririo.bpm.home.bean.VehicleuseInputEntity;
import cn.ixririo.bpm.home.vehicleuse.adapter.VehicleuseInputListAdapter;
import cn.ixririo.bpm.home.vehicleuse.task.VehicleuseTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseToolbarRefreshActivity;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 车辆使用信息录入记录
 */
public class VehicleuseInputListActivity extends BaseToolbarRefreshActivity {

    private RecyclerView mRecyclerView;

    private VehicleuseInputListAdapter mAdapter;
    /**
     * Pages are numbered from 1. Refresh resets this to 1 and load-more increments it before
     * requesting.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size sent with every request.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getConentView() {
        // The layout must contain a RecyclerView with id rv_list, which init looks up.
        return R.layout.home_activity_doorway_input_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("车辆使用情况登记记录");
        base_srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting the field back to 1 makes the callback treat the response as a refresh,
                // replacing the list rather than appending to it.
                pageIndex = 1;
                getData(pageIndex, pageSize);
            }
        });

        base_srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request is sent. If the request fails, the fail callback
                // decrements it again.
                pageIndex++;
                getData(pageIndex, pageSize);
            }
        });

        mRecyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new VehicleuseInputListAdapter();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes straight into the adapter's current data list.
                VehicleuseInputEntity entity = mAdapter.getData().get(position);

                if (entity != null && entity.CarUseRecordDetail != null && entity.CarUseRecordDetail.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (VehicleuseInputDetailEntity item : entity.CarUseRecordDetail) {
                        // Each person adds a line of the form "dept--name", with empty fields
                        // shown as nothing. For example, two people A/x and B/y give
                        // "\nA--x\nB--y", so the text starts with a newline.
                        sb.append("\n").append(TextUtils.isEmpty(item.DPT_NAME) ? "" : item.DPT_NAME)
                                .append("--").append(TextUtils.isEmpty(item.USER_NAME) ? "" : item.USER_NAME);
                    }
                    ToastUtils.s(VehicleuseInputListActivity.this, sb.toString());
                } else {
                    // Shown when the record is null or its detail list is null or empty.
                    ToastUtils.s(VehicleuseInputListActivity.this, "未获取到用车人员");
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Loads the first page once the adapter is attached, so the first response has a list to
        // fill.
        getData(pageIndex, pageSize);
    }

    /**
     * The parameters hide the fields of the same name. The callbacks read this.pageIndex, so they
     * see the field's value when the response arrives, not the value that was requested.
     */
    private void getData(int pageIndex, int pageSize) {
        VehicleuseTask.getInstance().getCarUseRecordPage(CacheTask.getInstance().getUserId(),
                pageIndex, pageSize, new SimpleResultCallback<PageResult<List<VehicleuseInputEntity>>>() {
                    @Override
                    public void onSuccessOnUiThread(final PageResult<List<VehicleuseInputEntity>> listPageResult) {
                        // Drops the response if the activity is finishing. runOnUiThread runs the
                        // body on the main thread, where adapter and refresh-layout calls are
                        // made.
                        if (!VehicleuseInputListActivity.this.isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listPageResult != null) {
                                        // A page-1 result replaces the data and clears the
                                        // no-more-data state, so load-more works again after an
                                        // earlier refresh reached the end.
                                        if (VehicleuseInputListActivity.this.pageIndex == 1) {
                                            mAdapter.setNewData(listPageResult.getData());
                                            base_srl_refresh.finishRefresh();
                                            base_srl_refresh.resetNoMoreData();
                                        } else {
                                            mAdapter.addData(listPageResult.getData());
                                            base_srl_refresh.finishLoadMore();
                                        }
                                        // A data count below 1 ends paging: the footer switches to
                                        // no-more-data and further load-more gestures stop
                                        // requesting.
                                        if (listPageResult.getDataCount() < 1) {
                                            base_srl_refresh.finishLoadMoreWithNoMoreData();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailOnUiThread(final BpmErrorCode errorCode) {
                        // Runs the base callback's failure handling before the screen-specific
                        // handling below.
                        super.onFailOnUiThread(errorCode);
                        if (!VehicleuseInputListActivity.this.isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.s(VehicleuseInputListActivity.this, errorCode.getMsg());
                                    if (null != base_srl_refresh) {
                                        // A failed first page ends the refresh spinner in its
                                        // failed state and leaves pageIndex at 1.
                                        if (VehicleuseInputListActivity.this.pageIndex == 1) {
                                            base_srl_refresh.finishRefresh(false);
                                        } else {
                                            base_srl_refresh.finishLoadMore(false);
                                            // The next load-more asks for the same page again.
                                            VehicleuseInputListActivity.this.pageIndex--;
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
