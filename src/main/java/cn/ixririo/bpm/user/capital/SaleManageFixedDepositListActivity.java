/*
 * Lists the user's fixed-deposit vouchers in a list with pull-to-refresh and load-more, under a
 * toolbar that gets two extra views: a "转入" text button and a help icon that opens
 * FixedDepositHelpActivity. init sets up the list and requests the first page. getPageList fetches
 * one page, then replaces or appends rows, and rolls pageIndex back when a load-more fails. The
 * activity stays registered on the default EventBus from onCreate until onDestroy, and a
 * FixedDepositListRefreshEvent whose refresh flag is set reloads the list from page 1.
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

public class SaleManageFixedDepositListActivity extends BaseToolbarRefreshActivity {

    RecyclerView base_rv_content;

    BaseQuickAdapter mAdapter;

    private int pageSize = 10;
    /**
     * Page of the latest request, starting at 1; shared by refresh, load-more, the EventBus
     * handler and the failure rollback.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; between the two calls,
        // onFixedDepositListRefresh can be delivered.
        EventBus.getDefault().register(this);

        LayoutInflater inflater = getLayoutInflater();

        // Inflated against the toolbar with attachToRoot false, so it gets the toolbar's layout
        // params; the addView below attaches it.
        TextView right_tv_Button = (TextView)inflater.inflate(R.layout.user_toolbar_textview, base_tb_refresh, false);

        right_tv_Button.setText("转入");
        right_tv_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowPressed();
            }
        });

        base_tb_refresh.addView(right_tv_Button);

        ImageView right_iv_button = (ImageView)inflater.inflate(R.layout.user_toolbar_imageview, base_tb_refresh, false);
        right_iv_button.setImageResource(R.drawable.user_deposit_help);
        right_iv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    Intent intent = new Intent(SaleManageFixedDepositListActivity.this, FixedDepositHelpActivity.class);
                    startActivity(intent);
                }
            }
        });

        base_tb_refresh.addView(right_iv_button);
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
                // Refresh restarts at page 1, which replaces the list.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });

        base_srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request, so the failure path can compare it with the
                // requested page and undo the step.
                pageIndex++;
                getPageList(pageIndex, pageSize);
            }
        });

        base_rv_content = (RecyclerView)findViewById(R.id.base_rv_content);
        base_rv_content.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FixedDepositListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FixedDepositVoucher fixedDepositVoucher = (FixedDepositVoucher)adapter.getItem(position);
                if (null != fixedDepositVoucher && null != fixedDepositVoucher.getCID()) {
                    allowPressed();
                }
            }
        });
        base_rv_content.setAdapter(mAdapter);
        base_rv_content.setNestedScrollingEnabled(false);

        // First load; pageIndex is still 1 here.
        getPageList(pageIndex, pageSize);
    }

    protected void getPageList(final int pageIndex, final int pageSize) {
        CapitalAndSaleTask.getInstance().getFixedDepositVoucherPage(CacheTask.getInstance().getUserId(), pageIndex, pageSize,
                new SimpleResultCallback<PageResult<List<FixedDepositVoucher>>>() {
                    @Override
                    public void onSuccessOnUiThread(final PageResult<List<FixedDepositVoucher>> listPageResult) {
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Page 1 replaces the rows and clears any earlier no-more-data
                                    // state, so load-more works again after a refresh.
                                    if (pageIndex == 1) {
                                        mAdapter.setNewData(listPageResult.getData());
                                        base_srl_refresh.finishRefresh();
                                        base_srl_refresh.resetNoMoreData();
                                    } else {
                                        mAdapter.addData(listPageResult.getData());
                                        base_srl_refresh.finishLoadMore();
                                    }
                                    // Only an empty page ends the list; a short but non-empty page
                                    // still allows another load-more.
                                    if (listPageResult.getData().size() < 1) {
                                        base_srl_refresh.finishLoadMoreWithNoMoreData();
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
                                    // Every failure shows the error code's message before the
                                    // refresh layout is released.
                                    Toast.makeText(SaleManageFixedDepositListActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                    if (pageIndex == 1) {
                                        base_srl_refresh.finishRefresh();
                                    } else {
                                        // Rolls back only if no newer step has changed the field.
                                        // A failed page 3 returns it to 2, so the next load-more
                                        // retries page 3.
                                        if (SaleManageFixedDepositListActivity.this.pageIndex == pageIndex) {
                                            SaleManageFixedDepositListActivity.this.pageIndex--;
                                        }
                                        base_srl_refresh.finishLoadMore();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread, so it can call getPageList and touch the list directly, like
     * the other handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFixedDepositListRefresh(FixedDepositListRefreshEvent event) {
        // Events whose refresh flag is false are ignored.
        if (event.refresh) {
            pageIndex = 1;
            getPageList(pageIndex, pageSize);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
