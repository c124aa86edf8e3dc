/*
 * Shows an administrator's list of clock-log rows for one day or one month, as described by the
 * LogDetailShowType passed in the "clock_log_show_detail" extra. onCreate reads that extra first
 * and then lets the base class build the action bar. onCreateActionBar turns the date type into a
 * title and subtitle and wires the back and right-hand buttons. initLog then sets up the list,
 * whose adapter is built with the clock type from the same extra, and tapping a row opens
 * ClockLogActivity.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.rongcloud.rce.base.assist.DividerItemDecoration;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.ui.clockon.clocklog.ClockLogActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.adapter.AdminClockLogAdapter;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.AdminClockLog;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;
import com.syratix.ecim.attendance.weight.SelectorBottomSheetDialog;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

public class AdminClockLogDetailActivity extends BaseRcjActivity {

  private EditText mSearchView;

  private RecyclerView mRecyclerView;
  private AdminClockLogAdapter mAdminClockLogAdapter;
  ///////ini Action Bar//////
  private TextView mMidTitle;
  private TextView mSubMidTitle;
  private TextView mRightAction;

  /**
   * Set once in onCreate and read by onCreateActionBar and initLog. A launch without the extra
   * leaves it null, and both of those methods dereference it, so callers must supply it.
   */
  private LogDetailShowType mLogDetailShowType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // read before super.onCreate, which builds the action bar from it
    mLogDetailShowType = (LogDetailShowType) getIntent()
        .getSerializableExtra("clock_log_show_detail");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rcj_activity_admin_clock_log_detail);
    initSearch();
    initLog();
  }

  private void initSearch() {
    mSearchView = findViewById(R.id.admin_log_staff_search_edit_view);
    // Returning false means the listener does not consume the action, so the editor's default
    // handling of the action key still runs.
    mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
      }
    });
  }

  private void initLog() {
    mRecyclerView = findViewById(R.id.admin_log_list_view);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity,
        LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(mBaseActivity,
        LinearLayoutManager.VERTICAL, R.drawable.base_recycle_item_divider_1);
    mRecyclerView.addItemDecoration(itemDecoration);
    // Of the show-type fields, only the clock type reaches the adapter; the date type is used only
    // for the action bar titles.
    mAdminClockLogAdapter = new AdminClockLogAdapter(mLogDetailShowType.getClockType());
    mRecyclerView.setAdapter(mAdminClockLogAdapter);
    List<AdminClockLog> adminClockLogList = new ArrayList<>();
    for (int i = 0; i < 8; i++) {
      adminClockLogList.add(new AdminClockLog());
    }
    mAdminClockLogAdapter.setNewData(adminClockLogList);
    mAdminClockLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mBaseActivity, ClockLogActivity.class);
        intent.putExtra("staff_id", "");
        // Passes false for month_text_enable, as the personal detail screen does when it opens
        // ClockLogActivity.
        intent.putExtra("month_text_enable", false);
        startActivity(intent);
      }
    });
  }


  @Override
  public void onCreateActionBar(ActionBar actionBar) {
    super.onCreateActionBar(actionBar);
    // Replaces the default bar content with a custom layout. The four views below are looked up
    // inside that inflated view rather than the activity content, because setContentView has not
    // run yet when the base class calls this.
    View view = this.actionBar.setActionBar(R.layout.rcj_action_bar_admin_clock_log_detail);

    ImageButton mBackBtn = view.findViewById(R.id.clock_log_imgbtn_nav_back);
    mMidTitle = view.findViewById(R.id.clock_log_tv_nav_mid_title);
    mSubMidTitle = view.findViewById(R.id.clock_log_tv_nav_mid_small_title);
    mRightAction = view.findViewById(R.id.clock_log_tv_right_action);

    mBackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // The date type picks the subtitle format. TYPE_DATE shows month and day, so month 3 and day
    // 15 give "3月15日". TYPE_MONTH shows the year followed by 年 and the month followed by 月. Any
    // other value leaves both title views as the layout set them.
    switch (mLogDetailShowType.getDateType()) {
      case LogDetailShowType.TYPE_DATE: // day
        mMidTitle.setText(getString(R.string.rcj_ap_clock_log_detail_title));
        mSubMidTitle.setText(mLogDetailShowType.getDay().getMonth() + "月" + mLogDetailShowType
            .getDay().getDay() + "日");
        break;
      case LogDetailShowType.TYPE_MONTH: // month
        mMidTitle.setText(getString(R.string.rcj_ap_clock_log_detail_title));
        mSubMidTitle.setText(mLogDetailShowType.getMonth().getYear() + "年" + mLogDetailShowType
            .getMonth().getMonth() + "月");
        break;
      default:
        break;

    }

    // Each tap builds a new bottom sheet with ClockType entries for keys 0 to 3, with the first
    // pre-checked. The chosen entry is written to the debug log and does not change the list.
    mRightAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SelectorBottomSheetDialog bottomSheetDialog = new SelectorBottomSheetDialog(mBaseActivity);
        bottomSheetDialog.show();
        List<SelectorBottomSheetDialog.BottomSelector> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
          SelectorBottomSheetDialog.BottomSelector bottomSelector = new SelectorBottomSheetDialog.BottomSelector();
          bottomSelector.setKey(ClockType.valueOf(i).getKey());
          bottomSelector.setValue(ClockType.valueOf(i).getValue());
          if (i == 0) {
            bottomSelector.setChecked(true);
          }
          list.add(bottomSelector);
        }
        bottomSheetDialog.setData(list);

        bottomSheetDialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
          @Override
          public void onItemCheck(SelectorBottomSheetDialog.BottomSelector bottomSelector) {
            RLog.d(TAG, "onItemCheck  ->" + bottomSelector.getValue());
          }
        });
      }
    });

  }

  @Override
  public IBaseXPresenter onBindPresenter() {
    return null;
  }
}
