/*
 * Shows the user's capital pool: a collapsing header with the balance, interest rate and
 * accrued-interest total, above a paged list of accrual rows filtered by a begin and end date.
 * onCreate wires the header fade, the date pickers, the buttons and the refresh layout, then
 * initAdapter makes the first getPageList call. getPageList fetches one page of rows for the dates
 * currently in the two date fields, and on page 1 it also refetches the three header figures.
 * pageIndex is shared by the refresh, load-more and query handlers, and a failed load-more rolls
 * it back. userBalance is filled by the balance callback and read by the transfer button.
 */
package cn.ixririo.bpm.user.capital;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import cn.ixririo.bpm.lib.utils.FormatUtils;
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
 * Desc：资金池
 */
public class SaleManageCapitalPoolActivity extends BaseAppActivity {

    public static final String Tag = "SaleManageCapitalPoolActivity";
    private TextView ac_ca_tv1;//资金池余额
    private TextView tv_user_capital_balance;//余额
    private TextView tvTitle;//标题栏余额，折叠时才显示
    private TextView tv_title_capital_balance_info;//补充显示工具栏下面的余额信息
    private TextView tv_btn_user_fixed_deposit;//定期存款
    private TextView tv_btn_user_accrual_detail;//活期利息详情
    private TextView tv_btn_user_accrual_rate;//利率
    private TextView tv_btn_user_accrual_total;//累计利息
    private TextView tv_btn_user_capital_transfer_current_account;

    /**
     * Last balance returned by the server; it stays 0 until the first balance call succeeds, so
     * until then the transfer button shows its warning.
     */
    private double userBalance = 0;

    protected RefreshLayout mRefreshLayout;
    protected Toolbar mToolbar;
    protected TextView mToolTitle;
    protected RecyclerView mRecyclerView;
    protected BaseQuickAdapter mAdapter;
    /**
     * Rows requested per page.
     */
    protected int pageSize = 10;
    /**
     * Page of the most recent request, starting at 1; refresh and query reset it to 1, load-more
     * increments it, and a failed load-more can decrement it.
     */
    protected int pageIndex = 1;
    protected String mTitle;
    private TextView tv_bt_capital_detail_query; // 查询

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_activity_capital_pool_salemanage);
        super.onCreate(savedInstanceState);

        ac_ca_tv1 = (TextView) findViewById(R.id.ac_ca_tv1);
        tv_user_capital_balance = (TextView) findViewById(R.id.tv_user_capital_balance);
        //设置顶部余额
        tvTitle = (TextView) findViewById(R.id.tv_title_ac_balance_info);
        tv_title_capital_balance_info = (TextView) findViewById(R.id.tv_title_capital_balance_info);
        //处理下拉
        AppBarLayout abarAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_capital_info);
        // Called on each step of the app bar's collapse; it fades in the balance shown in the
        // collapsed title.
        abarAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //处理透明度效果
                float alpha;
                //获取滑动区域长度
                float total = (float) (appBarLayout.getTotalScrollRange() * 1.0);
                //当前移动长度
                float dy = Math.abs(verticalOffset);
                // Fraction collapsed: 0 when fully expanded, 1 when fully collapsed. If the scroll
                // range is 0 this is 0/0 = NaN, every comparison below is false, and the title
                // stays hidden.
                float percent = dy / total;
                //折叠比例大于50%后显示透明度效果
                if (percent > 0.5) {
                    //偏移值
                    float offset = percent - 0.5f;
                    // Maps the 0.5–1 range onto alpha 0–1: percent 0.75 gives offset 0.25 and
                    // alpha 0.5, and percent 1 gives alpha 1.
                    alpha = offset * 2;
                    //渐变展示工具栏Title和图标
                    tvTitle.setAlpha(alpha);
                } else {
                    tvTitle.setAlpha(0);
                }
                //展开时隐藏
                tv_title_capital_balance_info.setVisibility(percent == 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        tv_btn_user_fixed_deposit = (TextView)findViewById(R.id.tv_btn_user_fixed_deposit);
        tv_btn_user_fixed_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens only when the base class's allowPressed() returns true.
                if (allowPressed()) {
                    Intent intent = new Intent(SaleManageCapitalPoolActivity.this, SaleManageFixedDepositListActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_btn_user_accrual_detail = (TextView) findViewById(R.id.tv_btn_user_accrual_detail);
        tv_btn_user_accrual_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    Intent intent = new Intent();
                    intent.setClass(SaleManageCapitalPoolActivity.this, AccrualListActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_btn_user_accrual_rate = (TextView) findViewById(R.id.tv_btn_user_accrual_rate);
        tv_btn_user_accrual_total = (TextView) findViewById(R.id.tv_btn_user_accrual_total);

        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前时间
        Calendar calendarBegin = java.util.Calendar.getInstance();
        // 设置起始时间为当前月份1号
        et_begindate_capital = (EditText) findViewById(R.id.et_begindate_capital);
        mbegindateYear = calendarBegin.get(Calendar.YEAR);
        mbegindateMonth = calendarBegin.get(Calendar.MONTH);
        // Begin date defaults to the 1st of the current month. Calendar.MONTH is 0-based, which is
        // the form both Date and DatePickerDialog take.
        mbegindateDay = 1;

        // The Date(int,int,int) constructor takes the year as years since 1900, hence year-1900,
        // and a 0-based month, so the stored fields can be passed straight in.
        et_begindate_capital.setText(dFormat.format(new Date(mbegindateYear-1900, mbegindateMonth,mbegindateDay)));

        et_begindate_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    et_begindate_capital.setFocusable(false);
                    // Opens at the last picked or default begin date, because the listener writes
                    // each pick back into these fields.
                    new DatePickerDialog(SaleManageCapitalPoolActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, mOnBeginDateSetListener,
                            mbegindateYear, mbegindateMonth, mbegindateDay).show();
                }
            }
        });

        // 结束时间为明天
        calendarBegin.add(java.util.Calendar.DAY_OF_MONTH, 1);
        et_enddate_capital = (EditText) findViewById(R.id.et_enddate_capital);
        // Read after calendarBegin was moved forward one day, so the begin fields above must be
        // read before that add. The add rolls over month and year: the last day of a month becomes
        // the 1st of the next.
        menddateYear = calendarBegin.get(Calendar.YEAR);
        menddateMonth = calendarBegin.get(Calendar.MONTH);
        menddateDay = calendarBegin.get(Calendar.DAY_OF_MONTH);

        et_enddate_capital.setText(dFormat.format(calendarBegin.getTime()));

        et_enddate_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_enddate_capital.setFocusable(false);
                // Opens at the stored end date; unlike the begin field, this click is not gated by
                // allowPressed().
                new DatePickerDialog(SaleManageCapitalPoolActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, mOnEndDateSetListener,
                        menddateYear, menddateMonth, menddateDay).show();
            }
        });

        tv_bt_capital_detail_query = (TextView) findViewById(R.id.tv_bt_capital_detail_query);
        tv_bt_capital_detail_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Query restarts at page 1, so getPageList replaces the list and also reloads the
                // header figures.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });

        tv_btn_user_capital_transfer_current_account = (TextView)findViewById(R.id.tv_btn_user_capital_transfer_current_account);
        tv_btn_user_capital_transfer_current_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allowPressed()) {
                    // Written as a negated comparison, so a zero, negative or NaN balance all show
                    // the warning.
                    if (!(0 < userBalance)) {
                        Toast.makeText(SaleManageCapitalPoolActivity.this, "余额不足或下拉刷新余额", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_capital_info);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_capital_info);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mRecyclerView.stopScroll();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setNestedScrollingEnabled(false);//使滑动顺滑

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh also restarts at page 1, which reloads the rate, balance and
                // total as well.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);

            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request, so the field already names the requested page; the
                // failure callback relies on this to undo the step.
                pageIndex++;
                getPageList(pageIndex, pageSize);
            }
        });

        // initAdapter issues the first load, so it must come after the date fields are filled,
        // because getPageList reads them.
        initAdapter();
    }

    EditText et_begindate_capital, et_enddate_capital;
    int mbegindateYear, mbegindateMonth, mbegindateDay;
    int menddateYear, menddateMonth, menddateDay;
    /**
     * Stores the picked date, so reopening the dialog starts from it, and rewrites the begin field
     * as yyyy-MM-dd; getPageList sends that text as the query start.
     */
    DatePickerDialog.OnDateSetListener mOnBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            mbegindateYear = year;
            mbegindateMonth = month;
            mbegindateDay = day;
            SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateText = dFormat.format(new Date(year - 1900, month, day));
            et_begindate_capital.setText(dateText);
        }
    };

    /**
     * Same as the begin listener, but for the end date field, which getPageList sends as the query
     * end.
     */
    DatePickerDialog.OnDateSetListener mOnEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            menddateYear = year;
            menddateMonth = month;
            menddateDay = day;
            SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateText = dFormat.format(new Date(year - 1900, month, day));
            et_enddate_capital.setText(dateText);
        }
    };

    /**
     * Installs the accrual adapter and loads the current pageIndex, which is still 1 at this
     * point.
     */
    protected void initAdapter() {
        mAdapter = new AccrualListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        getPageList(pageIndex, pageSize);
    }



    /**
     * The parameters shadow the fields of the same name. The failure callback compares the
     * request's pageIndex with the field to decide whether to undo the load-more step.
     */
    protected void getPageList(final int pageIndex, final int pageSize) {

        // The header figures are fetched only on a page-1 load (the first load, a query or a
        // refresh), never on load-more.
        if (pageIndex == 1) {//第一次显示下面三个数值
            //获取用户活期账户的最新利息利率
            CapitalAndSaleTask.getInstance().getAccrualRate(new SimpleResultCallback<Double>() {
                @Override
                public void onSuccessOnUiThread(final Double aDouble) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The rate arrives as a fraction: movePointRight(2) turns 0.035 into
                            // 3.5, shown as "3.5%". BigDecimal.valueOf avoids the binary noise of
                            // a double multiply, where 0.035*100 gives 3.5000000000000004.
                            tv_btn_user_accrual_rate.setText(java.math.BigDecimal.valueOf(aDouble).movePointRight(2).doubleValue() + "%");
                        }
                    });
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode errorCode) {
                    // On failure only the base callback's handling runs; the rate text keeps its
                    // previous value.
                    super.onFailOnUiThread(errorCode);
                }
            });

            //获取活期账余额
            CapitalAndSaleTask.getInstance().getCurrentAccountBalance(CacheTask.getInstance().getUserId(), new SimpleResultCallback<Double>() {
                @Override
                public void onSuccessOnUiThread(final Double aDouble) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Saved for the transfer button's check.
                            userBalance = aDouble;

                            // The same string feeds both the expanded header and the line shown
                            // when the header is fully collapsed.
                            String capItal_ban_hdr = "¥ " + FormatUtils.formatNumberWithMarkSplit(userBalance);

                            tv_user_capital_balance.setText(capItal_ban_hdr);
                            tv_title_capital_balance_info.setText(capItal_ban_hdr);

                            // A negative balance is a debt, so the label switches to the arrears
                            // wording.
                            if (userBalance < 0) {
                                ac_ca_tv1.setText("资金池余额(欠款)");
                            }
                            else {
                                ac_ca_tv1.setText("资金池余额");
                            }
                        }
                    });
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                }
            });

            //获取活期账户累计计息
            CapitalAndSaleTask.getInstance().getAccrualTotal(CacheTask.getInstance().getUserId(), new SimpleResultCallback<Double>() {
                @Override
                public void onSuccessOnUiThread(final Double aDouble) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The total is shown as the plain Double string, without the
                            // formatting used for the balance.
                            tv_btn_user_accrual_total.setText("计息合计:"+aDouble);
                        }
                    });
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                }
            });
        }

        // Dates are read from the text fields at call time, so an edit applies to the next query,
        // refresh or load-more.
        CapitalAndSaleTask.getInstance().getAccrualDetailPage(CacheTask.getInstance().getUserId(), et_begindate_capital.getText().toString(),
                et_enddate_capital.getText().toString(), pageIndex, pageSize, new SimpleResultCallback<PageResult<List<AccrualDetailEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<AccrualDetailEntity>> listPageResult) {
                // Skips the UI update once the activity is finishing.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls mAdapter, so a response that arrives after destroy
                            // stops here.
                            if (mAdapter == null) {
                                return;
                            }
                            // Page 1 replaces the rows; later pages append to them.
                            if (pageIndex == 1) {
                                mAdapter.setNewData(listPageResult.getData());
                            } else {
                                mAdapter.addData(listPageResult.getData());
                            }
                            if (mRefreshLayout != null) {
                                if (pageIndex == 1) {
                                    mRefreshLayout.finishRefresh();
                                } else {
                                    mRefreshLayout.finishLoadMore();
                                }
                            }
                            // Only an empty page ends the list and turns off load-more. A short
                            // page, such as 4 rows of 10, still allows another load.
                            if (mRefreshLayout != null && listPageResult.getData().size() < 1) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // Failure handling also skips an activity that is finishing.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the increment only while the field still equals this
                            // request's page. A failed page 3 sets it back to 2, so the next
                            // load-more asks for page 3 again; if a refresh already reset it to 1,
                            // it is left alone.
                            if (pageIndex > 1 && SaleManageCapitalPoolActivity.this.pageIndex == pageIndex) {
                                SaleManageCapitalPoolActivity.this.pageIndex = pageIndex - 1;
                            }
                            if (mRefreshLayout != null) {
                                if (pageIndex == 1) {
                                    // Passing false reports the refresh or load-more as failed to
                                    // the refresh layout.
                                    mRefreshLayout.finishRefresh(false);
                                } else {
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
        // Clearing these references makes the success callback's null checks skip its work after
        // destroy.
        mRefreshLayout = null;
        mToolbar = null;
        mToolTitle = null;
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroy();
    }
}
