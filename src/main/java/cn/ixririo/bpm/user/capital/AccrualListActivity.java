/*
 * Shows the signed-in user's accrual detail records for a chosen date range as a paged list with
 * pull-to-refresh and load-more. onCreate fills the two date fields, wires the pickers and the
 * query button, and then calls baseInit, which sets up the list and its refresh hooks and hands
 * over to initAdapter for the first request. Every request in this class goes through getPageList,
 * which reads the date fields' text when it is called, so a newly picked date applies only from
 * the next query, refresh or load-more. The pageIndex field is shared: a new query or refresh sets
 * it to 1, load-more raises it by one, and a failed later page steps it back.
 */
package cn.ixririo.bpm.user.capital;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class AccrualListActivity extends BaseAppActivity {
    public static final String Tag = "AccrualListActivity";

    private Toolbar mToolbar;
    private TextView mToolTitle;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private RefreshLayout mRefreshLayout;

    private int pageSize = 10; //每页记录数
    /**
     * Pages are numbered from 1, and page 1 is the one whose reply replaces the list instead of
     * extending it.
     */
    private int pageIndex = 1; //当前页

    private String mTitle;

    EditText et_begindate_accrual;
    /**
     * These hold the last date chosen for each field, with a 0-based month as in Calendar.MONTH,
     * so each picker reopens on the date it last set.
     */
    int mbegindateYear, mbegindateMonth, mbegindateDay;
    EditText et_enddate_accrual;
    int menddateYear, menddateMonth, menddateDay;

    private TextView tv_bt_accrual_detail_query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_activity_accrual_list);
        super.onCreate(savedInstanceState);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_list_accrual_detail);
        mToolTitle = (TextView) findViewById(R.id.tv_title_list_accrual_detail);
        mToolTitle.setText("计息明细");

        mToolbar.setNavigationIcon(R.drawable.user_ic_arrow_back_left);
        setSupportActionBar(mToolbar);

        // The toolbar's own title is hidden because mToolTitle already shows the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 日期查询
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        // 开始日期选择框
        et_begindate_accrual = (EditText) findViewById(R.id.et_begindate_accrual);
        mbegindateYear = c.get(Calendar.YEAR);
        mbegindateMonth = c.get(Calendar.MONTH);
        mbegindateDay = 1;
        // Date takes years since 1900 and a 0-based month, which matches Calendar.MONTH, and the
        // day is fixed at 1, so the field starts on the first day of the current month in
        // yyyy-MM-dd form.
        Date date = new Date(mbegindateYear - 1900, mbegindateMonth, mbegindateDay);
        et_begindate_accrual.setText(dateFormat.format(date));
        et_begindate_accrual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the first tap the field can no longer take focus, so later taps open the
                // picker without bringing up the keyboard.
                et_begindate_accrual.setFocusable(false);
                // The dialog opens on the stored year, month and day, and the chosen date comes
                // back through mOnBeginDateSetListener.
                new DatePickerDialog(AccrualListActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, mOnBeginDateSetListener, mbegindateYear, mbegindateMonth, mbegindateDay).show();
            }
        });

        // 结束日期选择框--设置为明天的日期
        c.add(Calendar.DATE, 1);
        et_enddate_accrual = (EditText) findViewById(R.id.et_enddate_accrual);
        // Calendar.add has already carried the extra day into the month and year, so on the last
        // day of a month the end date is the first day of the next month.
        menddateYear = c.get(Calendar.YEAR);
        menddateMonth = c.get(Calendar.MONTH);
        menddateDay = c.get(Calendar.DAY_OF_MONTH);
        et_enddate_accrual.setText(dateFormat.format(c.getTime()));
        et_enddate_accrual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_enddate_accrual.setFocusable(false);
                new DatePickerDialog(AccrualListActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, mOnEndDateSetListener, menddateYear, menddateMonth, menddateDay).show();
            }
        });

        // 查询
        tv_bt_accrual_detail_query = (TextView) findViewById(R.id.tv_bt_accrual_detail_query);
        tv_bt_accrual_detail_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is reset so the reply is treated as page 1 and replaces the current
                // rows instead of being appended to them.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_list_accrual_detail);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_list_accrual_detail);

        // baseInit must run after both views are found, because it configures mRecyclerView and
        // mRefreshLayout.
        this.baseInit();
    }

    /**
     * Sets a vertical list with dividers and connects refresh to a page 1 reload and load-more to
     * the next page. It then calls initAdapter, which starts the first load.
     */
    private void baseInit() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        MyDividerItemDecoration mItemDecoration = new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The field is raised before the request. If that page fails, the failure handler
                // in getPageList lowers it again.
                pageIndex = pageIndex + 1;
                getPageList(pageIndex, pageSize);
            }
        });

        this.initAdapter();
    }

    /**
     * Attaches a new AccrualListAdapter and requests page 1 using the default dates that onCreate
     * wrote into the fields.
     */
    protected void initAdapter() {
        mAdapter = new AccrualListAdapter();

        mRecyclerView.setAdapter(mAdapter);
        this.getPageList(pageIndex, pageSize);
    }

    /**
     * The parameter pageIndex hides the field of the same name. The callbacks capture the
     * parameter, which lets the failure path compare the page that was asked for with the field's
     * current value.
     */
    protected void getPageList(final int pageIndex, int pageSize) {
        CapitalAndSaleTask.getInstance().getAccrualDetailPage(CacheTask.getInstance().getUserId(), et_begindate_accrual.getText().toString(), et_enddate_accrual.getText().toString(), pageIndex, pageSize, new SimpleResultCallback<PageResult<List<AccrualDetailEntity>>>() {

            @Override
            public void onSuccessOnUiThread(final PageResult<List<AccrualDetailEntity>> listPageResult) {
                // A reply that arrives while the activity is finishing or destroyed is dropped.
                if (!AccrualListActivity.this.isFinishing()) {
                    AccrualListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter == null) {
                                return;
                            }

                            // Page 1 replaces the data and calls resetNoMoreData, so load-more
                            // works again after an earlier reply had turned it off.
                            if (pageIndex == 1) {
                                mAdapter.setNewData(listPageResult.getData());
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.resetNoMoreData();
                            } else {
                                mAdapter.addData(listPageResult.getData());
                                mRefreshLayout.finishLoadMore();
                            }

                            // The end of the data is detected from an empty page alone. A page
                            // with fewer than pageSize rows, for example 3 of 10, keeps load-more
                            // active, and the next empty reply turns it off.
                            if(listPageResult.getData().size()<1){
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                AccrualListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AccrualListActivity.this, "计息明细查询异常！", Toast.LENGTH_SHORT).show();
                        // The field is stepped back only when it still equals the failed page. For
                        // example, if page 3 fails, the field goes back to 2 and the next
                        // load-more asks for page 3 again. If a query has already reset the field
                        // to 1, it is left unchanged.
                        if (pageIndex > 1 && AccrualListActivity.this.pageIndex == pageIndex) {
                            AccrualListActivity.this.pageIndex = pageIndex - 1;
                        }
                        // The null check covers a reply that arrives after onDestroy has cleared
                        // the view. Passing false ends the refresh or load-more animation with a
                        // failed state.
                        if (mRefreshLayout != null) {
                            if (pageIndex == 1) {
                                mRefreshLayout.finishRefresh(false);
                            } else {
                                mRefreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves the picked date so the dialog reopens on it and writes it as yyyy-MM-dd. It does not
     * start a query; the query button or a refresh does that.
     */
    DatePickerDialog.OnDateSetListener mOnBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
            mbegindateYear = year;
            mbegindateMonth = month;
            mbegindateDay = dayOfMonth;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(year - 1900, month, dayOfMonth);
            et_begindate_accrual.setText(dateFormat.format(date));
        }
    };

    DatePickerDialog.OnDateSetListener mOnEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
            menddateYear = year;
            menddateMonth = month;
            menddateDay = dayOfMonth;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(year - 1900, month, dayOfMonth);
            et_enddate_accrual.setText(dateFormat.format(date));
        }
    };

    @Override
    protected void onDestroy() {
        // The views are cleared here so that a late success reply finds mAdapter null and returns
        // early.
        this.mRefreshLayout = null;
        this.mToolbar = null;
        this.mToolTitle = null;
        this.mRecyclerView = null;
        this.mAdapter = null;

        super.onDestroy();
    }
}
