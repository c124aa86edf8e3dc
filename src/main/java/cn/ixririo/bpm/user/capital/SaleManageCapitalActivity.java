/*
 * Shows a user's current-account balance, an amount being withdrawn and a date-filtered, paged
 * list of capital transactions, with links to bank cards, a capital pool screen and a withdrawal
 * web flow. onCreate wires the views, sets the default date range and registers the listeners,
 * then initAdapter attaches the list adapter and makes the first getPageList call. Every list load
 * goes through getPageList. Page 1 also refreshes the balance, the withdrawing amount and the
 * withdrawal task id, and each page reads its date range from the two text fields. The pageIndex
 * field, userBalance and zkTaskid are shared between click listeners and async callbacks, and
 * onDestroy nulls the list references those callbacks check.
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

import cn.ixririo.bpm.lib.BpmSettingTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;
import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.ixririo.bpm.lib.utils.FormatUtils;
import cn.ixririo.bpm.lib.utils.MyDividerItemDecoration;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.BankCardAllActivity;
import cn.ixririo.bpm.user.bean.AccountBalanceDetailEntity;
import cn.ixririo.bpm.user.capital.adapter.CapitalTransactionListAdapter;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SaleManageCapitalActivity extends BaseAppActivity {

    public static final String Tag = "SaleManageCapitalActivity";

    private TextView ac_ca_tv1;
    private TextView tv_user_capital_balance;
    private TextView tv_btn_user_bank_card_detail;
    private TextView tv_btn_user_capital_pool;
    EditText et_begindate_capital;
    /**
     * Year, 0-based month and day of the chosen begin date, set in onCreate and by
     * mOnBeginDateSetListener, so the picker reopens on the last choice.
     */
    int mbegindateYear, mbegindateMonth, mbegindateDay;
    EditText et_enddate_capital;
    int menddateYear, menddateMonth, menddateDay;
    private TextView tv_bt_capital_detail_query;
    private TextView tvTitle;
    private TextView tv_title_capital_balance_info;
    private TextView tv_btn_user_capital_withdraw;
    private TextView tv_btn_user_accrual_withdrawing;
    /**
     * Latest balance from a page-1 load; it stays 0 until the first balance request succeeds, and
     * the withdraw button checks it.
     */
    private double userBalance = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.user_activity_capital_salemanage);
        super.onCreate(savedInstanceState);
        ac_ca_tv1= (TextView)findViewById(R.id.ac_ca_tv1);
        tv_user_capital_balance = (TextView) findViewById(R.id.tv_user_capital_balance);
        tvTitle = (TextView) findViewById(R.id.tv_title_ac_balance_info);
        tv_title_capital_balance_info= (TextView) findViewById(R.id.tv_title_capital_balance_info);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_capital_info);
        //标题随折叠进度渐显，完全折叠时显示余额
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Read as a float so the next division gives a fraction rather than integer
                // division.
                float toolbarY = appBarLayout.getTotalScrollRange() * 1.0f;
                // Fraction of the collapse, from 0 when expanded to 1 when fully collapsed; with a
                // range of 200 and an offset of -150 it is 0.75.
                float a = (Math.abs(verticalOffset)) / toolbarY;
                // During the first half of the collapse the title stays hidden, and during the
                // second half its alpha rises from 0 to 1; a = 0.75 gives alpha 0.5.
                if (a > 0.5) {
                    tvTitle.setAlpha((a - 0.5f) * 2);
                } else {
                    tvTitle.setAlpha(0);
                }
                // The balance in the title bar appears only when the fraction is exactly 1, which
                // means the bar is fully collapsed.
                tv_title_capital_balance_info.setVisibility(a==1?View.VISIBLE:View.INVISIBLE);
            }
        });
        tv_btn_user_bank_card_detail = (TextView) findViewById(R.id.tv_btn_user_bank_card_detail);
        tv_btn_user_bank_card_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    Intent intent = new Intent();
                    intent.setClass(SaleManageCapitalActivity.this, BankCardAllActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_btn_user_capital_pool = (TextView) findViewById(R.id.tv_btn_user_capital_pool);
        tv_btn_user_capital_pool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    Intent intent = new Intent(SaleManageCapitalActivity.this,SaleManageCapitalPoolActivity.class);
                    startActivity(intent);
                }
            }
        });
        //默认起止时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        et_begindate_capital = (EditText) findViewById(R.id.et_begindate_capital);
        mbegindateYear = calendar.get(Calendar.YEAR);
        mbegindateMonth = calendar.get(Calendar.MONTH);
        // The begin date defaults to day 1 of the current month. Date takes years since 1900 and a
        // 0-based month, which matches Calendar.MONTH.
        mbegindateDay = 1;
        et_begindate_capital.setText(simpleDateFormat.format(new Date((mbegindateYear - 1900), mbegindateMonth, 1)));
        et_begindate_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowPressed()) {
                    // A non-focusable EditText no longer takes typed input, so later taps only
                    // fire this click and the date can only come from the picker.
                    et_begindate_capital.setFocusable(false);
                    // Opens on the stored begin date, and the choice is delivered to
                    // mOnBeginDateSetListener.
                    DatePickerDialog dialog = new DatePickerDialog(SaleManageCapitalActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, mOnBeginDateSetListener, mbegindateYear, mbegindateMonth, mbegindateDay);
                    dialog.show();
                }
            }
        });
        //结束日期默认至明日
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        et_enddate_capital = (EditText) findViewById(R.id.et_enddate_capital);
        // These are read after the day is added, so a month or year rollover is picked up; on the
        // last day of a month the end date becomes day 1 of the next month.
        menddateYear = calendar.get(Calendar.YEAR);
        menddateMonth = calendar.get(Calendar.MONTH);
        menddateDay = calendar.get(Calendar.DAY_OF_MONTH);
        et_enddate_capital.setText(simpleDateFormat.format(calendar.getTime()));
        et_enddate_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_enddate_capital.setFocusable(false);
                DatePickerDialog dialog = new DatePickerDialog(SaleManageCapitalActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, mOnEndDateSetListener, menddateYear, menddateMonth, menddateDay);
                dialog.show();
            }
        });
        tv_bt_capital_detail_query = (TextView) findViewById(R.id.tv_bt_capital_detail_query);
        tv_bt_capital_detail_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A query restarts at page 1, which also reloads the balance figures and uses
                // whatever text both date fields hold now.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });
        tv_btn_user_capital_withdraw = (TextView) findViewById(R.id.tv_btn_user_capital_withdraw);
        tv_btn_user_capital_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allowPressed()) {
                    // Withdrawal needs a positive balance. Before the balance request returns,
                    // userBalance is still 0, so a tap falls into the insufficient-balance toast.
                    if (0 < userBalance) {
                        // zkTaskid is empty until getProcessTaskId succeeds, and the toast asks
                        // the user to wait or pull to refresh.
                        if(TextUtils.isEmpty(zkTaskid)){
                            Toast.makeText(SaleManageCapitalActivity.this,"用户类型获取中或下拉刷新用户类型",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The URL combines the configured web base, the cached account as the
                        // assigned user and the process task id. It is handed to the web view
                        // activity as the BASE_URL extra.
                        String url = BpmSettingTask.getBpmWebUrl()+ "iportal/remotesignin.aspx?ASSIGNEDTOUSER="+ CacheTask.getInstance().getAccount()
                                +"&TASKID="+zkTaskid;
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent();
                            intent.putExtra("BASE_URL", url);
                            intent.setClass(SaleManageCapitalActivity.this, BaseFlowWebViewActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(SaleManageCapitalActivity.this,"余额不足或下拉刷新余额",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        tv_btn_user_accrual_withdrawing = (TextView) findViewById(R.id.tv_btn_user_accrual_withdrawing);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_capital_info);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_capital_info);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRecyclerView.stopScroll();
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, 1));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from page 1, which includes the balance, the withdrawing
                // amount and the task id.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The field advances before the request is sent, and the failure callback steps it
                // back if the load fails.
                pageIndex++;
                getPageList(pageIndex, pageSize);
            }
        });

        initAdapter();
    }

    protected BaseQuickAdapter mAdapter;
    protected Toolbar mToolbar;
    protected TextView mToolTitle;
    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected String mTitle;
    /**
     * Number of rows requested per page from getCapitalTransactionDetailByPage.
     */
    protected int pageSize = 10;
    /**
     * Last page requested. The query button and refresh reset it to 1, load-more increments it,
     * and a failed load-more decrements it.
     */
    protected int pageIndex = 1;

    /**
     * Stores the picked date for the next dialog and writes it to the field as yyyy-MM-dd. It does
     * not reload the list; the new range is used on the next query, refresh or load-more.
     */
    DatePickerDialog.OnDateSetListener mOnBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mbegindateYear = year;
            mbegindateMonth = month;
            mbegindateDay = dayOfMonth;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            et_begindate_capital.setText(simpleDateFormat.format(new Date((year - 1900), month, dayOfMonth)));
        }
    };
    /**
     * Same as the begin listener, for the end date fields.
     */
    DatePickerDialog.OnDateSetListener mOnEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            menddateYear = year;
            menddateMonth = month;
            menddateDay = dayOfMonth;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            et_enddate_capital.setText(simpleDateFormat.format(new Date((year - 1900), month, dayOfMonth)));
        }
    };

    /**
     * Task id for the withdrawal process. It is empty until the page-1 lookup succeeds and keeps
     * its previous value if a later lookup fails.
     */
    String zkTaskid = "";

    /**
     * Must run after mRecyclerView is assigned, since it sets the adapter on it, and it starts the
     * first load with pageIndex 1.
     */
    protected void initAdapter() {
        mAdapter = new CapitalTransactionListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds a toast with the timestamp (when present), the type and amount, and the
                // abstract text.
                AccountBalanceDetailEntity entity = (AccountBalanceDetailEntity) adapter.getItem(position);
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                StringBuilder sb=new StringBuilder();
                if(entity.CreatedOn!=null){
                    sb.append(sdf.format(entity.CreatedOn)+"\n");
                }
                // Debit is checked first, so an entry with both amounts positive shows as an
                // expense. An entry with DebtorAmount 50.0 shows as an expense of -50.0, and one
                // with neither amount above 0 shows the abnormal type.
                if(0 < entity.DebtorAmount){
                    sb.append("类型：支出　　"+" -"+entity.DebtorAmount+"\n");
                }else if(0 < entity.CreditorAmount){
                    sb.append("类型：收入　　"+entity.CreditorAmount+"\n");
                }else {
                    sb.append("类型：异常\n");
                }
                if(!TextUtils.isEmpty(entity.Abstracts)){
                    sb.append(entity.Abstracts);
                }
                Toast.makeText(SaleManageCapitalActivity.this, sb.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        getPageList(pageIndex, pageSize);
    }

    /**
     * The parameter pageIndex hides the field. Callbacks use the parameter to know which page this
     * request was for, and the field to see whether a newer request has run since.
     */
    protected void getPageList(final int pageIndex, int pageSize) {
        // For page 1, three extra requests run alongside the list request, independent of it and
        // of each other. Their failures go only to the base callback handling.
        if(pageIndex == 1){
            CapitalAndSaleTask.getInstance().getCurrentAccountBalance(CacheTask.getInstance().getUserId(), new SimpleResultCallback<Double>() {
                @Override
                public void onSuccessOnUiThread(final Double balance) {
                    // Skips UI updates once the activity is finishing, so a late reply does not
                    // touch a closing screen.
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                userBalance = balance;
                                // The same formatted text goes to the header and to the collapsed
                                // title bar.
                                String balancestr = "¥ " + FormatUtils.formatNumberWithMarkSplit(userBalance);
                                tv_user_capital_balance.setText(balancestr);
                                tv_title_capital_balance_info.setText(balancestr);
                                // A negative balance switches the label to the variant that marks
                                // it as owed.
                                if(userBalance < 0 ){
                                    ac_ca_tv1.setText("往来户余额(欠款)");
                                }else {
                                    ac_ca_tv1.setText("往来户余额");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode errorBody) {
                    super.onFailOnUiThread(errorBody);
                }
            });
            CapitalAndSaleTask.getInstance().getCurrentAccountWithdrawing(CacheTask.getInstance().getUserId(), new SimpleResultCallback<Double>() {
                @Override
                public void onSuccessOnUiThread(final Double value) {
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_btn_user_accrual_withdrawing.setText("支款中金额:" + String.valueOf(value));
                                // The withdrawing label is shown only for an amount above 0 and is
                                // otherwise removed from the layout.
                                if (0 < value) {
                                    tv_btn_user_accrual_withdrawing.setVisibility(View.VISIBLE);
                                } else {
                                    tv_btn_user_accrual_withdrawing.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode errorBody) {
                    super.onFailOnUiThread(errorBody);
                }
            });
            CapitalAndSaleTask.getInstance().getProcessTaskId("E24 业务经理支款申请流程", new SimpleResultCallback<String>() {
                @Override
                public void onSuccessOnUiThread(String taskid) {
                    zkTaskid = taskid;
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode errorBody) {
                    super.onFailOnUiThread(errorBody);
                }
            });
        }
        // The date range is sent as the literal text of the two fields, in yyyy-MM-dd unless the
        // fields were changed some other way.
        CapitalAndSaleTask.getInstance().getCapitalTransactionDetailByPage(CacheTask.getInstance().getUserId(), pageIndex, pageSize, et_begindate_capital.getText().toString(), et_enddate_capital.getText().toString(), new SimpleResultCallback<List<AccountBalanceDetailEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<AccountBalanceDetailEntity> listPageResult) {
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After onDestroy these references are null, so a reply that arrives
                            // late is dropped here.
                            if (mAdapter == null || mRefreshLayout == null) {
                                return;
                            }
                            // Page 1 replaces the list and re-enables load-more. Later pages are
                            // appended and only end the load-more animation.
                            if (pageIndex == 1) {
                                mAdapter.setNewData(listPageResult);
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.resetNoMoreData();
                            } else {
                                mAdapter.addData(listPageResult);
                                mRefreshLayout.finishLoadMore();
                            }
                            // Only an empty page ends paging. A page of 3 rows with pageSize 10
                            // still leaves load-more on, and the following empty reply turns it
                            // off.
                            if (listPageResult.size() < 1) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorBody) {
                super.onFailOnUiThread(errorBody);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshLayout == null) {
                            return;
                        }
                        // A failed page-1 load just ends the refresh animation and keeps the rows
                        // already shown.
                        if (pageIndex == 1) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            // Steps back only if no newer request has changed the field. If page 3
                            // fails while the field is still 3, it becomes 2 so the next load-more
                            // asks for 3 again. If a refresh has already reset it to 1, it is left
                            // alone.
                            if (SaleManageCapitalActivity.this.pageIndex == pageIndex) {
                                SaleManageCapitalActivity.this.pageIndex--;
                            }
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Callbacks still in flight check isFinishing, and the list callbacks check for null,
        // before they use these references.
        mRefreshLayout = null;
        mToolbar = null;
        mToolTitle = null;
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroy();
    }
}
