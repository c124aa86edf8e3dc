/*
 * Lists daily statistics for the cached user over a date range chosen in two date fields. onCreate
 * fills the begin field with the first day of the current month and the end field with today, both
 * as yyyy-MM-dd. Each field opens a DatePickerDialog, and its listener stores the picked year,
 * month and day and rewrites the field's text. The list loads once from initAdapter and again each
 * time the query button is pressed, always reading the range from the text shown. Tapping a row
 * opens UserDaysDetailActivity for that row's date string.
 */
package cn.ixririo.bpm.user.monthlyStatistics;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;
import cn.ixririo.bpm.lib.utils.MyDividerItemDecoration;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.UserDayEntity;
import cn.ixririo.bpm.user.monthlyStatistics.adapter.UserDayListAdapter;
import cn.ixririo.bpm.user.monthlyStatistics.task.MonthCountTask;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 每日统计
 */
public class UserDaysListActivity extends BaseAppActivity {

    public static final String Tag = "UserDaysListActivity";
    private Toolbar mToolbar;
    private TextView mToolTitle;
    private String mTitle;

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;

    private TextView tv_bt_accrual_detail_query;

    private int pageSize = 10;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.user_activity_days_list);
        super.onCreate(savedInstanceState);

        mToolbar = findViewById(R.id.toolbar_list_accrual_detail);
        mToolTitle = findViewById(R.id.tv_title_list_accrual_detail);
        mToolTitle.setText("每日统计");
        mToolbar.setNavigationIcon(R.drawable.user_ic_arrow_back_left);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        et_begindate_accrual = findViewById(R.id.et_begindate_accrual);
        mbegindateYear = c.get(Calendar.YEAR);
        mbegindateMonth = c.get(Calendar.MONTH);
        // The begin day is fixed at 1, so the picker first opens on the first of the current
        // month. Year and month come from today.
        mbegindateDay = 1;
        // The Date constructor takes years since 1900 and a 0-based month, the same base
        // Calendar.MONTH uses. Subtracting 1900 and passing the month unchanged therefore gives
        // the intended day; for example, month index 2 with day 1 formats as ...-03-01.
        et_begindate_accrual.setText(sdf.format(new Date(mbegindateYear - 1900, mbegindateMonth, 1)));
        et_begindate_accrual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_begindate_accrual.setFocusable(false);
                // The dialog opens on the stored begin values, which is the first of the month at
                // start and the last picked date afterwards.
                DatePickerDialog dpd = new DatePickerDialog(UserDaysListActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                        mOnBeginDateSetListener, mbegindateYear, mbegindateMonth,
                        mbegindateDay);
                dpd.show();
            }
        });


        et_enddate_accrual = findViewById(R.id.et_enddate_accrual);
        menddateYear = c.get(Calendar.YEAR);
        menddateMonth = c.get(Calendar.MONTH);
        menddateDay = c.get(Calendar.DAY_OF_MONTH);
        // End defaults to today, taken from the same Calendar instance as the begin default.
        et_enddate_accrual.setText(sdf.format(c.getTime()));
        et_enddate_accrual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_enddate_accrual.setFocusable(false);
                DatePickerDialog dpd = new DatePickerDialog(UserDaysListActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                        mOnEndDateSetListener, menddateYear, menddateMonth,
                        menddateDay);
                dpd.show();
            }
        });


        tv_bt_accrual_detail_query = findViewById(R.id.tv_bt_accrual_detail_query);
        tv_bt_accrual_detail_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-queries with whatever range the two fields now show. The old rows stay until
                // the reply replaces them.
                getPageList();
            }

        });


        mRecyclerView = findViewById(R.id.list_list_accrual_detail);
        baseInit();
    }

    private void baseInit() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, 1));
        initAdapter();

    }

    protected void initAdapter() {
        mAdapter = new UserDayListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // The adapter's data is the UserDayEntity list last stored by getPageList, so the
                // cast matches. position indexes straight into that list.
                UserDayEntity userDayEntity = (UserDayEntity) mAdapter.getData().get(position);


                Intent intent = new Intent(UserDaysListActivity.this, UserDaysDetailActivity.class);
                // The row's date string travels under NEWS_CID, and UserDaysDetailActivity sends
                // it as the key of its clock-in query.
                intent.putExtra(UserDaysDetailActivity.NEWS_CID, userDayEntity.getDateStr());
                startActivity(intent);
            }
        });
        //加载每日统计列表
        getPageList();
    }

    protected void getPageList() {
        // The range is read from the field text at call time, not from the int fields. The date
        // listeners keep the two in step.
        MonthCountTask.getInstance().getDailyStatistics(CacheTask.getInstance().getUserId(),et_begindate_accrual.getText().toString(), et_enddate_accrual.getText().toString(), new SimpleResultCallback<List<UserDayEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<UserDayEntity> userDayEntities) {
                // The update is skipped once the activity is finishing or destroyed. runOnUiThread runs the
                // block at once when already on the UI thread.
                if (!isFinishing()) {
                    UserDaysListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls mAdapter, so a reply that arrives after destruction
                            // is dropped here.
                            if (mAdapter != null) {
                                mAdapter.setNewData(userDayEntities);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                // Failure falls back to SimpleResultCallback's default handling and leaves the
                // current list shown.
                super.onFailOnUiThread(errorCode);
            }

        });
    }


    EditText et_begindate_accrual;
    EditText et_enddate_accrual;

    /**
     * Picker state holds the year, 0-based month and day of month. It is seeded in onCreate and
     * updated by the listeners below, so each dialog reopens on the last chosen date.
     */
    int mbegindateYear;
    int mbegindateMonth;
    int mbegindateDay;
    int menddateYear;
    int menddateMonth;
    int menddateDay;


    /**
     * Created along with the activity, before onCreate. It only touches the date fields when a
     * date is picked, and the dialogs that call it are opened only after onCreate has bound those
     * fields.
     */
    DatePickerDialog.OnDateSetListener mOnBeginDateSetListener
            = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            mbegindateYear = year;
            mbegindateMonth = month;
            mbegindateDay = dayOfMonth;
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            // The picker reports a 0-based month, so it goes to Date unchanged, as in onCreate;
            // for example, month 11 with day 31 formats as ...-12-31.
            et_begindate_accrual.setText(sdf2.format(new Date(mbegindateYear - 1900, mbegindateMonth, mbegindateDay)));

        }
    };

    DatePickerDialog.OnDateSetListener mOnEndDateSetListener
            = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            menddateYear = year;
            menddateMonth = month;
            menddateDay = dayOfMonth;
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            // Applies the same conversion as the begin listener, but to the end field.
            et_enddate_accrual.setText(sdf2.format(new Date(menddateYear - 1900, menddateMonth, menddateDay)));

        }
    };


    @Override
    protected void onDestroy() {
        // References are cleared before the base teardown. The success callback's null check
        // depends on mAdapter being cleared here.
        mToolbar = null;
        mToolTitle = null;
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroy();
    }
}
