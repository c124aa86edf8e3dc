/*
 * Shows the clock-in records for one key passed in the NEWS_CID extra; UserDaysListActivity fills
 * that key with a row's date string. onCreate sets up a toolbar whose back arrow finishes the
 * activity. baseInit then configures a vertical list with dividers, and initAdapter attaches a
 * UserDayDetailAdapter and requests the records once. MonthCountTask.getClockInTime is called with
 * the cached user id and that key, and its reply replaces the adapter's whole data set.
 */
package cn.ixririo.bpm.user.monthlyStatistics;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;
import cn.ixririo.bpm.lib.utils.MyDividerItemDecoration;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.UserDayDetailEntity;
import cn.ixririo.bpm.user.monthlyStatistics.adapter.UserDayDetailAdapter;
import cn.ixririo.bpm.user.monthlyStatistics.task.MonthCountTask;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 打卡记录
 */
public class UserDaysDetailActivity extends BaseAppActivity {

    public static final String Tag = "UserDaysDetailActivity";
    /**
     * Intent extra key. Its value is read once in onCreate into mCid and sent as the second
     * argument of getClockInTime.
     */
    public static final String NEWS_CID = "NEWS_CID";
    private Toolbar mToolbar;
    private TextView mToolTitle;
    private String mTitle;

    String mCid;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;

    private TextView tv_bt_accrual_detail_query;

    private int pageSize = 10;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.user_activity_days_detail_list);
        super.onCreate(savedInstanceState);
        // A missing extra leaves mCid null, and that null is passed to the request as is.
        mCid = getIntent().getStringExtra(NEWS_CID);
        mToolbar = findViewById(R.id.toolbar_list_accrual_detail);
        mToolTitle = findViewById(R.id.tv_title_list_accrual_detail);
        mToolTitle.setText("打卡记录");
        mToolbar.setNavigationIcon(R.drawable.user_ic_arrow_back_left);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
        mAdapter = new UserDayDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);

        //加载打卡记录列表
        getPageList();
    }

    protected void getPageList() {

        // The user id is read from CacheTask at request time, so the request uses whichever user
        // is cached at that moment.
        MonthCountTask.getInstance().getClockInTime(CacheTask.getInstance().getUserId(),mCid, new SimpleResultCallback<List<UserDayDetailEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<UserDayDetailEntity> entities) {
                // The update is skipped once the activity is finishing or destroyed. runOnUiThread runs the
                // block at once when already on the UI thread and posts it otherwise.
                if (!isFinishing()) {
                    UserDaysDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls mAdapter, so this check keeps a late reply from
                            // touching the released adapter.
                            if (mAdapter != null) {
                                // setNewData replaces the list rather than appending to it.
                                mAdapter.setNewData(entities);
                            }
                        }
                    });
                }
            }
            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                // Failure handling is left to SimpleResultCallback's own implementation, and the
                // list keeps whatever it already showed.
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // View and adapter references are cleared before the base class teardown. The null check
        // in the success callback relies on mAdapter being cleared here.
        mToolbar = null;
        mToolTitle = null;
        mRecyclerView = null;
        mAdapter = null;
        super.onDestroy();
    }
}
