/*
 * Shows the current user's interest accrual entries in a paged list, filtered by a begin date and
 * an end date. onCreate fills both date fields with defaults and wires the date pickers and the
 * query button. baseInit then sets up the list and the refresh callbacks, and initAdapter sends
 * the first request. Every load goes through getPageList, which reads both date texts and uses the
 * shared pageIndex. Page 1 replaces the rows and later pages append to them. onDestroy nulls the
 * views and the adapter, and the callbacks check for this before they touch them.
 */
package cn.ixririo.bpm.user.capital;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;
import cn.ixririo.bpm.lib.utils.MyDividerItemDecoration;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.AccrualDetailEntity;
import cn.ixririo.bpm.user.capital.adapter.AccrualListAdapter;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 计息明细
 * {@link AccrualListAdapter}
 */
public class SalemanageAccrualListActivity extends BaseAppActivity {
    private TextView mToolTitle;
    private Toolbar mToolbar;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Rows asked for per request; this does not change after the activity is created.
     */
    private int pageSize = 10;
    /**
     * Next page to request, starting at 1. Refresh and query reset it to 1, load-more increments
     * it, and a failed load-more rolls it back.
     */
    private int pageIndex = 1;
    private String mTitle;

    private TextView tv_bt_accrual_detail_query;

    /**
     * The year, month and day fields hold the date each picker opens on. The month uses Calendar's
     * zero-based numbering, so March is stored as 2.
     */
    EditText et_begindate_accrual;
    int mbegindateYear;
    int mbegindateMonth;
    int mbegindateDay;
    EditText et_enddate_accrual;
    int menddateYear;
    int menddateMonth;
    int menddateDay;
    public static final String Tag = "SalemanageAccrualListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_activity_accrual_list_salemanage);
        super.onCreate(savedInstanceState);

        //title
        mToolbar = (Toolbar) findViewById(R.id.toolbar_list_accrual_detail);
        mToolTitle = (TextView) findViewById(R.id.tv_title_list_accrual_detail);
        mToolTitle.setText("计息明细");
        mToolbar.setNavigationIcon(R.drawable.user_ic_arrow_back_left);
        setSupportActionBar(mToolbar);
        //去除title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");//规定格式
        Calendar calendar = Calendar.getInstance();//获取当前时间

        et_begindate_accrual = (EditText) findViewById(R.id.et_begindate_accrual);
        // The default begin date is day 1 of the current month. Date takes the year minus 1900 and
        // the same zero-based month, so (Y - 1900, 2, 1) formats as March 1 of year Y.
        mbegindateYear = calendar.get(Calendar.YEAR);
        mbegindateMonth = calendar.get(Calendar.MONTH) ;    //获取Calendar对象中的月
        mbegindateDay =  1;  //本月第一天
        et_begindate_accrual.setText(simpleDate.format(new Date(mbegindateYear - 1900 , mbegindateMonth , 1)));
        et_begindate_accrual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the field taking focus, so a tap opens the picker rather than letting the
                // user type a date.
                et_begindate_accrual.setFocusable(false);
                new DatePickerDialog(SalemanageAccrualListActivity.this, AlertDialog.THEME_HOLO_LIGHT ,mOnBeginDateSetListener, mbegindateYear, mbegindateMonth, mbegindateDay).show();
            }
        });

        // The default end date is tomorrow. Calendar rolls over month and year ends, so the last
        // day of a month becomes day 1 of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, +1);// +天
        et_enddate_accrual = (EditText) findViewById(R.id.et_enddate_accrual);
        menddateYear = calendar.get(Calendar.YEAR); //获取当前年份
        menddateMonth = calendar.get(Calendar.MONTH) ;    //获取当前月份
        menddateDay = calendar.get(Calendar.DAY_OF_MONTH);  //获取这个月的第几日
        et_enddate_accrual.setText(simpleDate.format(calendar.getTime()));
        et_enddate_accrual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_enddate_accrual.setFocusable(false);
                new DatePickerDialog(SalemanageAccrualListActivity.this, AlertDialog.THEME_HOLO_LIGHT ,mOnEndDateSetListener, menddateYear, menddateMonth, menddateDay).show();
            }
        });

        //查询
        tv_bt_accrual_detail_query = (TextView) findViewById(R.id.tv_bt_accrual_detail_query);
        tv_bt_accrual_detail_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new query always starts again from page 1, because the date range may have
                // changed and the rows need replacing rather than appending.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_list_accrual_detail);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_list_accrual_detail);
        baseInit();
    }

    /**
     * Saves the picked date, so the picker reopens on it, and writes it to the field that
     * getPageList reads on the next query or refresh.
     */
    DatePickerDialog.OnDateSetListener mOnBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {
        //更新日期
        public void onDateSet(DatePicker view, int getmbegindateYear, int getmbegindateMonth, int getmbegindateDay) {
            mbegindateYear = getmbegindateYear;
            mbegindateMonth = getmbegindateMonth;
            mbegindateDay = getmbegindateDay;
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");//规定格式
            et_begindate_accrual.setText(simpleDate.format(new Date(getmbegindateYear - 1900 , getmbegindateMonth , getmbegindateDay)));
        }
    };
    DatePickerDialog.OnDateSetListener mOnEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        //更新日期
        public void onDateSet(DatePicker view, int getmenddateYear, int getmenddateMonth, int getmenddateDay) {
            menddateYear = getmenddateYear;
            menddateMonth = getmenddateMonth;
            menddateDay = getmenddateDay;
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");//规定格式
            et_enddate_accrual.setText(simpleDate.format(new Date(getmenddateYear - 1900 , getmenddateMonth , getmenddateDay)));
        }
    };


    private void baseInit() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1, and the success callback then replaces the list.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number is incremented before the request. If the request fails, the
                // fail callback undoes this so the same page is tried again.
                pageIndex++;
                getPageList(pageIndex, pageSize);
            }
        });
        initAdapter();
    }

    /*方法抽取*/
    protected void initAdapter(){
        mAdapter = new AccrualListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // First load when the screen opens, with the default dates and page 1.
        getPageList(pageIndex, pageSize);
    }

    /**
     * The parameters shadow the fields. Inside the callbacks, a bare pageIndex is the page that
     * was requested, and the qualified field is the current counter. Both date texts are read when
     * the request is sent.
     */
    protected void getPageList(final int pageIndex, final int pageSize) {
        CapitalAndSaleTask.getInstance().getAccrualDetailPage(CacheTask.getInstance().getUserId(), et_begindate_accrual.getText().toString(),et_enddate_accrual.getText().toString(), pageIndex, pageSize, new SimpleResultCallback<PageResult<List<AccrualDetailEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<AccrualDetailEntity>> listPageResult) {
                // Skips UI work once the activity is closing or destroyed, because onDestroy clears
                // the views and adapter.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter == null) {
                                return;
                            }
                            // Page 1 replaces all rows and ends the refresh animation. Any other
                            // page appends and ends the load-more animation.
                            if (pageIndex == 1) {
                                mAdapter.setNewData(listPageResult.getData());
                                mRefreshLayout.finishRefresh();
                            } else {
                                mAdapter.addData(listPageResult.getData());
                                mRefreshLayout.finishLoadMore();
                            }
                            // An empty page marks the list as having no more data, so the footer
                            // stops offering load-more.
                            if (listPageResult.getData().size() < 1) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode ErrorCode) {
                super.onFailOnUiThread(ErrorCode);
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRefreshLayout != null) {
                                // A failed refresh only ends the refresh animation. Rows are left
                                // as they were, and page 1 needs no rollback.
                                if (pageIndex == 1) {
                                    mRefreshLayout.finishRefresh(false);
                                } else {
                                    // Rolls back only if no newer request has changed the counter.
                                    // For example, if page 3 fails while the field is still 3, the
                                    // field goes back to 2 and the next load-more asks for 3
                                    // again. If a refresh has reset it to 1, it is left alone.
                                    if (SalemanageAccrualListActivity.this.pageIndex == pageIndex) {
                                        SalemanageAccrualListActivity.this.pageIndex = pageIndex - 1;
                                    }
                                    mRefreshLayout.finishLoadMore(false);
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The null checks in the callbacks rely on these references being cleared.
        mToolbar = null;
        mToolTitle = null;
        mRefreshLayout = null;
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroy();
    }
}
