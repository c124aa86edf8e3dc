/*
 * Shows a paged, pull-to-refresh list of fixed deposit vouchers for the cached user and opens
 * detail, transfer-in and help screens from it. onCreate adds two toolbar actions and registers
 * with EventBus, and init wires the refresh and load-more listeners and the adapter, then requests
 * page 1. getPageList fetches a page through CapitalAndSaleTask and, on the UI thread, replaces
 * the list for page 1 or appends for later pages. A FixedDepositListRefreshEvent with refresh set
 * restarts from page 1, and onDestroy unregisters from EventBus.
 */
package cn.ixririo.bpm.user.capital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.event.FixedDepositListRefreshEvent;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseToolbarRefreshActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.FixedDepositVoucher;
import cn.ixririo.bpm.user.capital.adapter.FixedDepositListAdapter;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FixedDepositListActivity extends BaseToolbarRefreshActivity {

    RecyclerView base_rv_content;
    BaseQuickAdapter mAdapter;
    private int pageSize = 10;
    /**
     * One-based index of the last page requested; refresh and refresh events set it to 1,
     * load-more raises it before requesting, and a failed later page lowers it back.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; the default bus holds this activity until then.
        EventBus.getDefault().register(this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated against the toolbar only for layout params (attachToRoot false), so the
        // explicit addView below is what attaches it.
        TextView tvRight = (TextView) inflater.inflate(R.layout.user_toolbar_textview, base_tb_refresh, false);
        tvRight.setText("转入");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    Intent intent = new Intent(FixedDepositListActivity.this, FixedDepositIntoActivity.class);
                    startActivity(intent);
                }
            }
        });
        base_tb_refresh.addView(tvRight);

        ImageView ivRight = (ImageView) inflater.inflate(R.layout.user_toolbar_imageview, base_tb_refresh, false);
        ivRight.setImageResource(R.drawable.user_deposit_help);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    Intent intent = new Intent(FixedDepositListActivity.this, FixedDepositHelpActivity.class);
                    startActivity(intent);
                }
            }
        });
        base_tb_refresh.addView(ivRight);
    }

    @Override
    protected int getConentView() {
        return R.layout.base_activity_recyclerview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("定期");

        base_srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Requesting page 1 is what makes the callback replace the list instead of
                // appending.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });
        base_srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request, so after page 1 the first load-more asks for
                // page 2; if that fails the index returns to 1 and the next attempt asks for page
                // 2 again.
                pageIndex++;
                getPageList(pageIndex, pageSize);
            }
        });

        base_rv_content = findViewById(R.id.base_rv_content);
        base_rv_content.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FixedDepositListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FixedDepositVoucher data = (FixedDepositVoucher) adapter.getItem(position);
                // Items without a CID are not opened; the CID is passed to the detail screen under
                // the "fixeddepositid" extra.
                if (data != null && data.getCID() != null && allowPressed()) {
                    Intent intent = new Intent(FixedDepositListActivity.this, FixedDepositInfoActivity.class);
                    intent.putExtra("fixeddepositid", data.getCID());
                    startActivity(intent);
                }
            }
        });
        base_rv_content.setAdapter(mAdapter);
        base_rv_content.setNestedScrollingEnabled(false);
        getPageList(pageIndex, pageSize);
    }

    /**
     * Loads one page of fixed deposit vouchers for the cached user. The parameters shadow the
     * fields; the callback uses the requested page to decide whether to replace or append.
     */
    protected void getPageList(int pageIndex, int pageSize) {
        // Captured because the callback runs later, when the pageIndex field may already have
        // changed through another refresh or load-more.
        final int requestedPage = pageIndex;
        CapitalAndSaleTask.getInstance().getFixedDepositVoucherPage(
                CacheTask.getInstance().getUserId(), pageIndex, pageSize,
                new SimpleResultCallback<PageResult<List<FixedDepositVoucher>>>() {

                    @Override
                    public void onSuccessOnUiThread(final PageResult<List<FixedDepositVoucher>> listPageResult) {
                        // Skips all list and refresh-layout updates once the activity is
                        // finishing.
                        if (!isFinishing()) {
                            // When already on the UI thread, runOnUiThread runs the block
                            // immediately rather than posting it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // the requested page decides between replacing and appending
                                    if (requestedPage == 1) {
                                        mAdapter.setNewData(listPageResult.getData());
                                        base_srl_refresh.finishRefresh();
                                        // Clears an earlier no-more-data state so load-more works
                                        // again after a refresh.
                                        base_srl_refresh.resetNoMoreData();
                                    } else {
                                        mAdapter.addData(listPageResult.getData());
                                        base_srl_refresh.finishLoadMore();
                                    }
                                    // Only an empty page ends paging; a short page such as 4 of 10
                                    // items still allows another load-more, which then returns
                                    // empty and sets the no-more-data state.
                                    if (listPageResult.getData().size() < 1) {
                                        base_srl_refresh.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailOnUiThread(BpmErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (requestedPage == 1) {
                                        base_srl_refresh.finishRefresh();
                                    } else {
                                        // Rolls back only if no refresh has reset the field
                                        // meanwhile; for example a failed page 3 with the field
                                        // still at 3 returns it to 2, but if a refresh already set
                                        // it to 1 it stays 1.
                                        if (FixedDepositListActivity.this.pageIndex == requestedPage) {
                                            FixedDepositListActivity.this.pageIndex--;
                                        }
                                        base_srl_refresh.finishLoadMore();
                                    }
                                    // The same message is shown for failed refreshes and failed
                                    // load-more requests.
                                    Toast.makeText(FixedDepositListActivity.this, "异常：获取失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread, so the reload starts there; events with refresh false are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFixedDepositListRefresh(FixedDepositListRefreshEvent event) {
        if (event.refresh) {
            pageIndex = 1;
            getPageList(pageIndex, pageSize);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching an activity that
        // is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
