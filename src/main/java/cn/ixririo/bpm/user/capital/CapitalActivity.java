/*
 * Shows a user's capital account: the balance, accrual rate, accrual total, the amount being
 * withdrawn, and a paged list of transactions filtered by a begin and end date. onCreate wires the
 * views, date pickers and action buttons, then calls initAdapter, which issues the first
 * getPageList call. Every page-1 load (first show, pull-to-refresh or the query button) also
 * re-reads the account type, looks up workflow task ids and refetches the rate, balance, accrual
 * total and withdrawing amount; later pages only fetch transactions. The button handlers read
 * userType, userBalance, zkTaskid and ckTaskid, so each button acts on whatever the most recent
 * page-1 load stored.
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

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CapitalActivity  extends  BaseAppActivity{
    public static final String Tag=CapitalActivity.class.getSimpleName();


    private TextView tv_btn_user_bank_card_detail;
    private TextView tv_btn_user_fixed_deposit;
    private TextView tv_btn_user_accrual_detail;
    /**
     * Balance from the last successful getCurrentAccountBalance call. It stays 0 until that call
     * succeeds, so withdraw and transfer only show a toast when tapped before the first load
     * completes.
     */
    private double userBalance = 0;
    private TextView tv_user_capital_balance;
    private TextView tvTitle;
    private TextView tv_title_capital_balance_info;
    /**
     * Text of these two fields, in yyyy-MM-dd form, is what getPageList sends as the query's start
     * and end date.
     */
    EditText et_begindate_capital;
    EditText et_enddate_capital;
    private TextView tv_btn_user_accrual_rate;


    private TextView tv_btn_user_accrual_total;
    private TextView tv_btn_user_accrual_withdrawing;
    private TextView tv_btn_user_salary_detail;

    private TextView tv_btn_user_capital_transfer;
    private TextView tv_btn_user_capital_cun;
    private TextView tv_btn_user_capital_withdraw;
    private TextView tv_bt_capital_detail_query;


    private TextView ac_ca_tv1;
    /**
     * 内容控件.
     */
    protected RecyclerView mRecyclerView;

    /**
     * 全局刷新框架.
     */
    protected RefreshLayout mRefreshLayout;
    /**
     * 页面标题.
     */
    protected String mTitle;
    /**
     * 标题栏.
     */
    protected Toolbar mToolbar;
    /**
     * 标题栏文字.
     */
    protected TextView mToolTitle;
    /**
     * 适配器.
     */
    protected BaseQuickAdapter mAdapter;

    /**
     * Transactions requested per page; it is passed unchanged to every getPageList call.
     */
    protected int pageSize = 10;
    /**
     * Number of the most recently requested transaction page, starting at 1. Refresh and query
     * reset it to 1, load-more increments it, and a failed load-more can step it back by one.
     */
    protected int pageIndex = 1;






    /**
     * Year, zero-based month and day last chosen for the begin date. They seed the picker, so it
     * reopens on the current choice.
     */
    int  mbegindateYear ;
    int  mbegindateMonth;
    int mbegindateDay;

    /**
     * Same as the begin-date fields, for the end date; they start at tomorrow's date.
     */
    int  menddateYear;
    int  menddateMonth;
    int menddateDay;

    /**
     * Account type copied from CacheTask on each page-1 load. The button handlers and getProcess
     * compare it against fixed type strings. It is empty before the first load, so no type check
     * passes until then.
     */
    private String userType = "";

    /**
     * Task ids for the deposit (ck) and withdrawal (zk) workflows, filled asynchronously by
     * getProcess. While an id is empty, its button builds no URL and the tap has no effect.
     */
    String ckTaskid = "";
    String zkTaskid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_activity_capital);
        super.onCreate(savedInstanceState);

        ac_ca_tv1=(TextView)findViewById(R.id.ac_ca_tv1);
        tv_user_capital_balance=(TextView)findViewById(R.id.tv_user_capital_balance);
        tvTitle=(TextView)findViewById(R.id.tv_title_ac_balance_info);

        tv_title_capital_balance_info=(TextView)findViewById(R.id.tv_title_capital_balance_info);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_capital_info);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Fraction of the app bar scrolled away, from 0 when expanded to 1 when collapsed.
                // For a range of 200 and an offset of -150, the fraction is 0.75. The title then
                // fades in from the halfway point: alpha is (0.75 - 0.5) * 2 = 0.5. At an offset
                // of -200, alpha is 1.
                float percentage = (float)Math.abs(verticalOffset) / (float)totalScrollRange;
                if (percentage > 0.5) {
                    tvTitle.setAlpha((percentage - 0.5f) * 2.0f);
                } else {
                    tvTitle.setAlpha(0);
                }
                // The balance copy in the title bar shows only when the bar is fully collapsed,
                // that is, when the fraction is exactly 1.
                tv_title_capital_balance_info.setVisibility(percentage == 1.0f ? View.VISIBLE : View.INVISIBLE);
            }
        });



        tv_btn_user_bank_card_detail=(TextView)findViewById(R.id.tv_btn_user_bank_card_detail);
        tv_btn_user_bank_card_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allowPressed()) {
                    Intent intent = new Intent();
                    intent.setClass(CapitalActivity.this, BankCardAllActivity.class);
                    startActivity(intent);
                }

            }
        });

        tv_btn_user_fixed_deposit=(TextView)findViewById(R.id.tv_btn_user_fixed_deposit);
        tv_btn_user_fixed_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allowPressed()) {

                    // Only 员工 accounts open the fixed deposit list. Other types get a toast that
                    // names the type; an empty type gives the bare message.
                    if(userType.equals("员工")  ) {
                        //进入定期列表界面
                        Intent intent = new Intent();
                        intent.setClass(CapitalActivity.this, FixedDepositListActivity.class);
                        startActivity(intent);
                    }else{

                        Toast.makeText(CapitalActivity.this,userType+"定期功能开发中",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });


        tv_btn_user_accrual_detail=(TextView)findViewById(R.id.tv_btn_user_accrual_detail);
        tv_btn_user_accrual_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allowPressed()) {
                    Intent intent = new Intent();
                    intent.setClass(CapitalActivity.this, AccrualListActivity.class);
                    startActivity(intent);
                }

            }
        });

        tv_btn_user_accrual_rate=(TextView)findViewById(R.id.tv_btn_user_accrual_rate);

        tv_btn_user_accrual_total=(TextView)findViewById(R.id.tv_btn_user_accrual_total);

        tv_btn_user_salary_detail=(TextView)findViewById(R.id.tv_btn_user_salary_detail);
        tv_btn_user_salary_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(allowPressed()) {
                    Intent intent = new Intent();
                    intent.setClass(CapitalActivity.this, SalaryDetailActivity.class);
                    startActivity(intent);
                }

            }
        });

        // One formatter serves both default dates, so both fields start in the yyyy-MM-dd form the
        // query expects.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar= Calendar.getInstance();


        et_begindate_capital = (EditText) findViewById(R.id.et_begindate_capital);

        // The begin date defaults to the first day of the current month. Calendar months and the
        // Date constructor both count from 0, so the month value passes through unchanged, and
        // 1900 is subtracted because that constructor counts years from 1900.
        mbegindateYear = calendar.get(Calendar.YEAR);
        mbegindateMonth = calendar.get(Calendar.MONTH);
        mbegindateDay = 1;
        et_begindate_capital.setText(simpleDateFormat.format( new Date(mbegindateYear-1900,mbegindateMonth,1)));

        et_begindate_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(allowPressed()) {
                    et_begindate_capital.setFocusable(false);

                    new DatePickerDialog(CapitalActivity.this, 3, mOnBeginDateSetListener, mbegindateYear, mbegindateMonth, mbegindateDay).show();
                }
            }
        });



        // Moving the calendar forward one day makes the end date default to tomorrow. This also
        // rolls the month and year over when today is the last day of a month. It has to come
        // after the begin-date values are read, because it changes the same Calendar instance.
        calendar.add(Calendar.DAY_OF_MONTH,1);
        et_enddate_capital = (EditText) findViewById(R.id.et_enddate_capital);

        menddateYear = calendar.get(Calendar.YEAR);
        menddateMonth = calendar.get(Calendar.MONTH);
        menddateDay = calendar.get(Calendar.DAY_OF_MONTH);


        et_enddate_capital.setText(simpleDateFormat.format(calendar.getTime()));

        et_enddate_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_enddate_capital.setFocusable(false);

                new DatePickerDialog(CapitalActivity.this, 3, mOnEndDateSetListener, menddateYear, menddateMonth, menddateDay).show();

            }
        });





        tv_bt_capital_detail_query=(TextView)findViewById(R.id.tv_bt_capital_detail_query) ;
        tv_bt_capital_detail_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A query restarts from page 1. That also refetches the balances and task ids, and
                // uses whatever dates are in the two fields now.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });

        tv_btn_user_capital_withdraw=(TextView)findViewById(R.id.tv_btn_user_capital_withdraw);
        tv_btn_user_capital_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(allowPressed()) {
                    // 提现
                    if (userBalance > 0) {

                        // Withdrawal needs a positive loaded balance and one of these three
                        // account types. Each type uses the withdrawal task id that getProcess
                        // looked up for that type's process.
                        if(userType.equals("员工")|| userType.equals("业务经理")|| userType.equals("供应商")){


                            String taskWebUrl = "";
                            if (!TextUtils.isEmpty(zkTaskid)) {
                                // Builds the BPM web portal's remote sign-in URL from the cached
                                // account and the withdrawal task id. When no task id has arrived,
                                // the URL stays empty and nothing opens.
                                taskWebUrl = BpmSettingTask.getBpmWebUrl() + "iportal/remotesignin.aspx?ASSIGNEDTOUSER=" + CacheTask.getInstance().getAccount()
                                        + "&TASKID=" + zkTaskid;

                            }

                            if (!TextUtils.isEmpty(taskWebUrl)) {
                                // 跳转到WebView流程
                                Intent intent = new Intent();
                                // The URL is handed to BaseFlowWebViewActivity under the BASE_URL
                                // extra key; the deposit handler below uses the same key.
                                intent.putExtra("BASE_URL", taskWebUrl);
                                intent.setClass(CapitalActivity.this, BaseFlowWebViewActivity.class);

                                startActivity(intent);
                            }
                        } else {

                            Toast.makeText(CapitalActivity.this,userType+"支款功能开发中",Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(CapitalActivity.this, "余额不足或下拉刷新余额", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        tv_btn_user_capital_transfer=(TextView)findViewById(R.id.tv_btn_user_capital_transfer);
        tv_btn_user_capital_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转账
                if(allowPressed()) {
                    if (userBalance > 0) {
                        // Transfer needs a positive loaded balance and is only opened for 员工
                        // accounts; getUserType also enables this button only for that type.
                        if (userType.equals("员工")  ) {

                            Intent intent = new Intent(CapitalActivity.this, CapitalTransferAccountActivity.class);
                            intent.setClass(CapitalActivity.this, CapitalTransferAccountActivity.class);
                            startActivity(intent);
                        } else {


                            Toast.makeText(CapitalActivity.this,userType+"转账功能开发中",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CapitalActivity.this, "余额不足或下拉刷新余额", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        tv_btn_user_capital_cun=(TextView)findViewById(R.id.tv_btn_user_capital_cun);
        tv_btn_user_capital_cun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(allowPressed()) {
                    // Deposit has no balance check. It is limited to 员工 accounts and needs
                    // ckTaskid, which getProcess requests only for that type.
                    if (!userType.equals("员工") ) {

                        Toast.makeText(CapitalActivity.this,userType+"存款功能开发中",Toast.LENGTH_SHORT).show();

                    } else {

                        String taskWebUrl = "";
                        if (!TextUtils.isEmpty(ckTaskid)) {
                            taskWebUrl = BpmSettingTask.getBpmWebUrl() + "iportal/remotesignin.aspx?ASSIGNEDTOUSER=" + CacheTask.getInstance().getAccount()
                                    + "&TASKID=" + ckTaskid;

                        }

                        if (!TextUtils.isEmpty(taskWebUrl)) {
                            // 跳转到WebView流程
                            Intent intent = new Intent();
                            intent.putExtra("BASE_URL", taskWebUrl);
                            intent.setClass(CapitalActivity.this, BaseFlowWebViewActivity.class);

                            startActivity(intent);
                        }
                    }
                }


            }
        });

        tv_btn_user_accrual_withdrawing=(TextView)findViewById(R.id.tv_btn_user_accrual_withdrawing);

        // The refresh layout drives both paging directions: pull-to-refresh loads page 1, and
        // load-more asks for the next page.
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_capital_info);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_capital_info);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mRecyclerView.stopScroll();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setNestedScrollingEnabled(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh resets paging to 1, so the list is replaced instead of appended
                // to, and the header figures are reloaded too.
                pageIndex = 1;
                getPageList(pageIndex, pageSize);
            }
        });

        // This listener is set after the earlier one on the same layout. The index is advanced
        // before the request and is rolled back if the request fails.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageIndex++;
                getPageList(pageIndex, pageSize);
            }
        });

        // initAdapter also issues the first page request, so every view and listener above must be
        // set before this call.
        initAdapter();

    }

    protected void initAdapter() {

        // Tapping a transaction shows its details in a toast instead of opening another screen.
        mAdapter = new CapitalTransactionListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                AccountBalanceDetailEntity accountBalanceDetailEntity = (AccountBalanceDetailEntity)adapter.getItem(position);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                StringBuilder stringBuilder=new StringBuilder();
                // CreatedOn may be null; the timestamp line is then left out.
                if(accountBalanceDetailEntity.CreatedOn !=null)
                   stringBuilder.append(formatter.format(accountBalanceDetailEntity.CreatedOn) +"\n");
                // Debit is tested before credit, so a record with both amounts positive shows as
                // an expense. For a DebtorAmount of 50.0, the line reads 类型：支出 followed by -50.0.
                // A record with neither amount positive is labelled 异常.
                if(0.0d < accountBalanceDetailEntity.DebtorAmount)
                {
                    stringBuilder.append("类型：支出　　 -"+accountBalanceDetailEntity.DebtorAmount+"\n" );

                }else if(0.0d < accountBalanceDetailEntity.CreditorAmount) {
                    stringBuilder.append("类型：收入　　" +accountBalanceDetailEntity.CreditorAmount+"\n" );
                }else{
                    stringBuilder.append("类型：异常\n" );
                }
                // The summary text is appended last and left out when empty or null.
                if(!TextUtils.isEmpty(accountBalanceDetailEntity.Abstracts))
                    stringBuilder.append(accountBalanceDetailEntity.Abstracts);


                Toast.makeText(CapitalActivity.this,stringBuilder.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);



        // Loads page 1 with the default date range, which also fills the header figures and task
        // ids.
        getPageList(pageIndex, pageSize);
    }

    /**
     * Fetches one page of transactions for the cached user and the date range in the two fields.
     * For page 1 it first fires the header and workflow lookups. Results replace the list for page
     * 1 and are appended for later pages, and the refresh layout's spinner is finished on both
     * success and failure.
     */
    protected void getPageList(final int pageIndex, final int pageSize) {

        if(pageIndex==1){
            // getUserType must run before getProcess, because getProcess picks process names from
            // userType. It calls equals on the cached account type, so that value must not be
            // null.
            getUserType();

            getProcess();
            getAccrualRate();
            getCurrentAccountBalance();
            getAccrualTotal();
            getCurrentAccountWithdrawing();

        }



        // The dates are sent as the text now in the two fields, not rebuilt from the stored year,
        // month and day fields. The pickers write both, so they normally agree.
        CapitalAndSaleTask.getInstance().getCapitalTransactionDetailByPage(CacheTask.getInstance().getUserId(),
                pageIndex,
                pageSize,
                et_begindate_capital.getText().toString(),  et_enddate_capital.getText().toString(),
                new SimpleResultCallback<List<AccountBalanceDetailEntity>>() {

                    @Override
                    public void onSuccessOnUiThread(final List<AccountBalanceDetailEntity> listPageResult) {
                        // Results that arrive after the activity started finishing or was destroyed
                        // are dropped.
                        if(!CapitalActivity.this.isFinishing()) {
                            CapitalActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // onDestroy nulls these fields, so a response that lands after
                                    // destruction stops here.
                                    if (mAdapter == null || mRefreshLayout == null) {
                                        return;
                                    }
                                    // pageIndex here is the method parameter captured by the
                                    // callback, not the field. This way a reply is handled
                                    // according to the page it was requested for, even if the
                                    // field changed meanwhile.
                                    if (pageIndex == 1) {
                                        mAdapter.setNewData(listPageResult);
                                        mRefreshLayout.finishRefresh();
                                        // A fresh first page clears any earlier no-more-data
                                        // state, so load-more works again after a refresh.
                                        mRefreshLayout.setNoMoreData(false);

                                    } else {
                                        mAdapter.addData(listPageResult);
                                        mRefreshLayout.finishLoadMore();
                                    }

                                    // Only an empty page marks the end. A short page, such as 3 of
                                    // 10 items, still allows another load-more, which then returns
                                    // empty and sets no-more-data.
                                    if (listPageResult.size() < 1) {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }


                                }
                            });
                        }
                    }


                    @Override
                    public void onFailOnUiThread(BpmErrorCode bpmErrorCode) {
                        super.onFailOnUiThread(bpmErrorCode);
                        CapitalActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is stepped back only if it still points at the failed
                                // page. If page 3 fails while the field is 3, it becomes 2, and
                                // the next load-more asks for 3 again. If a refresh has reset the
                                // field to 1 meanwhile, it is left alone.
                                if (pageIndex > 1 && CapitalActivity.this.pageIndex == pageIndex) {
                                    CapitalActivity.this.pageIndex = pageIndex - 1;
                                }
                                if (mRefreshLayout != null) {
                                    // The spinner to stop matches the kind of request that failed:
                                    // refresh for page 1, load-more otherwise.
                                    if (pageIndex == 1) {
                                        mRefreshLayout.finishRefresh();
                                    } else {
                                        mRefreshLayout.finishLoadMore();
                                    }
                                }
                                Toast.makeText(CapitalActivity.this,"查询收支明细失败！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

    }

    /**
     * Shows the accrual total as the raw String.valueOf of the Double, so 12.5 displays as
     * 计息合计:12.5, without the formatting used for the balance.
     */
    private void getAccrualTotal(){
        CapitalAndSaleTask.getInstance().getAccrualTotal(CacheTask.getInstance().getUserId(),
                new SimpleResultCallback<Double>() {
                    @Override
                    public void onSuccessOnUiThread(final Double aDouble) {

                        CapitalActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 计息合计.

                                tv_btn_user_accrual_total.setText("计息合计:"+String.valueOf(aDouble));

                            }
                        });

                    }


                    @Override
                    public void onFailOnUiThread(BpmErrorCode bpmErrorCode) {
                        super.onFailOnUiThread(bpmErrorCode);
                        CapitalActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(CapitalActivity.this,"获取计息合计失败！",Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
    }


    /**
     * Loads the current balance into userBalance, which the withdraw and transfer buttons check,
     * and updates both balance texts and the balance label.
     */
    private void getCurrentAccountBalance(){
        CapitalAndSaleTask.getInstance().getCurrentAccountBalance(CacheTask.getInstance().getUserId(),
                new SimpleResultCallback<Double>() {
                    @Override
                    public void onSuccessOnUiThread(final Double aDouble) {

                        if (!CapitalActivity.this.isFinishing()) {
                            CapitalActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 当前账户余额.
                                    userBalance = aDouble;

                                    // The same formatted text goes to the expanded balance and to
                                    // the collapsed title, which keeps the two in step.
                                    String showText = "¥ " + FormatUtils.formatNumberWithMarkSplit(userBalance);
                                    tv_user_capital_balance.setText(showText);

                                    tv_title_capital_balance_info.setText(showText);

                                    // A negative balance switches the label to the 欠款 wording;
                                    // zero and positive balances use the plain label.
                                    if (userBalance < 0) {

                                        ac_ca_tv1.setText("账户余额(欠款)");

                                    } else {
                                        ac_ca_tv1.setText("账户余额");
                                    }



                                }
                            });
                        }

                    }


                    @Override
                    public void onFailOnUiThread(BpmErrorCode bpmErrorCode) {
                        super.onFailOnUiThread(bpmErrorCode);
                        CapitalActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(CapitalActivity.this,"获取账户余额失败！",Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
    }

    /**
     * Loads the amount currently being withdrawn. The row is shown only when that amount is
     * positive.
     */
    private void getCurrentAccountWithdrawing(){
        CapitalAndSaleTask.getInstance().getCurrentAccountWithdrawing(CacheTask.getInstance().getUserId(),
                new SimpleResultCallback<Double>() {
                    @Override
                    public void onSuccessOnUiThread(final Double aDouble) {

                        if (!CapitalActivity.this.isFinishing()) {

                            CapitalActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 支款中金额, 仅在大于0时显示.

                                    tv_btn_user_accrual_withdrawing.setText("支款中金额:"+String.valueOf(aDouble));
                                    // The label text is set even when the row is hidden. Zero or a
                                    // negative amount, such as 0.0, leaves the row GONE.
                                    if(0.0d < aDouble) {
                                        tv_btn_user_accrual_withdrawing.setVisibility(View.VISIBLE);
                                    }else{
                                        tv_btn_user_accrual_withdrawing.setVisibility(View.GONE);
                                    }

                                }
                            });

                        }

                    }


                    @Override
                    public void onFailOnUiThread(BpmErrorCode bpmErrorCode) {
                        super.onFailOnUiThread(bpmErrorCode);
                        CapitalActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(CapitalActivity.this,"获取支款中金额失败！",Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
    }



    /**
     * Copies the cached account type into userType. Transfer and deposit are enabled only for 员工
     * accounts, and every other type disables both.
     */
    private void getUserType(){
        String currentAccountType =  CacheTask.getInstance().getAccountType();
        userType = currentAccountType;

        if(currentAccountType.equals("员工")  ) {
            tv_btn_user_capital_transfer.setEnabled(true);
            tv_btn_user_capital_cun.setEnabled(true);
        }else{

            tv_btn_user_capital_transfer.setEnabled(false);
            tv_btn_user_capital_cun.setEnabled(false);
        }
    }

    private void getProcess(){
        String withdrawalProcessName= "";
        String depositProcessName = "";

        // Maps the account type to process names. 员工 gets both a withdrawal and a deposit process,
        // 业务经理 and 供应商 get only withdrawal, and any other type gets none. In that case no lookup
        // is made and the task ids keep their previous values.
        if(userType.equals("员工") ) {
            withdrawalProcessName = "E22 支款申请流程";
            depositProcessName = "E25 存款申请流程";
        }else if(userType.equals("业务经理")    ) {
            withdrawalProcessName = "E24 业务经理支款申请流程";
        }else if(userType.equals("供应商")   ) {
            withdrawalProcessName = "G06 供应商支款申请流程";
        }

        // 获取流程id
        if (!TextUtils.isEmpty(withdrawalProcessName)) {
            CapitalAndSaleTask.getInstance().getProcessTaskId(withdrawalProcessName, new SimpleResultCallback<String>() {
                @Override
                public void onSuccessOnUiThread(final String taskid) {

                    // Stored without posting to the UI thread; only the button handlers read this
                    // field.
                    zkTaskid = taskid;
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode bpmErrorCode) {
                    super.onFailOnUiThread(bpmErrorCode);
                    CapitalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CapitalActivity.this, "支款流程获取失败！", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }

        // 获取存款流程id
        if (!TextUtils.isEmpty(depositProcessName)) {
            CapitalAndSaleTask.getInstance().getProcessTaskId(depositProcessName, new SimpleResultCallback<String>() {
                @Override
                public void onSuccessOnUiThread(final String taskid) {

                    // Filled only when depositProcessName is set, which happens only for the 员工
                    // type.
                    ckTaskid = taskid;
                }

                @Override
                public void onFailOnUiThread(BpmErrorCode bpmErrorCode) {
                    super.onFailOnUiThread(bpmErrorCode);
                    CapitalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CapitalActivity.this, "存款流程获取失败！", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
    }

    /**
     * Shows the rate as a percentage. BigDecimal shifts the decimal point two places, so 0.0325
     * becomes 3.25 and displays as 3.25%. Shifting with BigDecimal avoids the binary rounding that
     * multiplying the double by 100 could add.
     */
    private void getAccrualRate(){
        CapitalAndSaleTask.getInstance().getAccrualRate( new SimpleResultCallback<Double>() {
            @Override
            public void onSuccessOnUiThread(final Double aDouble) {

                CapitalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        CapitalActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                tv_btn_user_accrual_rate.setText(BigDecimal.valueOf(aDouble).movePointRight(2).doubleValue()+"%");

                            }
                        });
                    }
                });


            }

            @Override
            public void onFailOnUiThread(BpmErrorCode bpmErrorCode) {
                super.onFailOnUiThread(bpmErrorCode);
                CapitalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CapitalActivity.this, "获取利率失败！", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Stores the picked begin date so the picker reopens on it, and writes it into the field as
     * yyyy-MM-dd. The month arrives zero-based from the picker and goes straight into Date, with
     * the year offset by 1900.
     */
    DatePickerDialog.OnDateSetListener mOnBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day_of_month) {

            mbegindateYear = year;
            mbegindateMonth = month;
            mbegindateDay = day_of_month;
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");

            et_begindate_capital.setText(simpleDateFormat.format( new Date(mbegindateYear-1900,mbegindateMonth,mbegindateDay)));

        }
    };

    /**
     * Same handling as the begin-date listener, for the end date. The new value takes effect on
     * the next query or refresh, not immediately.
     */
    DatePickerDialog.OnDateSetListener mOnEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day_of_month) {

            menddateYear = year;
            menddateMonth = month;
            menddateDay = day_of_month;
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");

            et_enddate_capital.setText(simpleDateFormat.format( new Date(menddateYear-1900,menddateMonth,menddateDay)));

        }
    };






    /**
     * Clearing these references before super.onDestroy lets a pending transaction callback find a
     * null adapter and layout and skip its update.
     */
    @Override
    protected void onDestroy() {
        mRefreshLayout = null;
        mToolbar = null;
        mToolTitle = null;
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroy();
    }

}
