/*
 * Shows the signed-in user's clock records for one month, filtered by a status type the user can
 * change. onCreate reads the LogDetailShowType extra and sets up the list. initView then picks the
 * title from the record type and makes the first request through getMonthDetail, whose results go
 * to initLog, which fills the adapter or shows an empty view. The filter lives in mSelector: the
 * bottom-sheet dialog reads it to pre-check an entry, then writes the chosen key back before
 * fetching again.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.EmptyDataView;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.bean.PersonalClockLog;
import com.syratix.ecim.attendance.bean.PersonalClockLogsResult;
import com.syratix.ecim.attendance.bean.RecordType;
import com.syratix.ecim.attendance.ui.clockon.clocklog.ClockLogActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.adapter.PersonalClockLogAdapter;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;
import com.syratix.ecim.attendance.weight.SelectorBottomSheetDialog;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

public class PersonalClockLogDetailActivity extends BaseRcjActivity {

  private RecyclerView mRecyclerView;
  private PersonalClockLogAdapter mPersonalClockLogAdapter;

  private LogDetailShowType mLogDetailShowType;
  /**
   * The current status filter as a selector key, where -1 means all. It is seeded from the extra's
   * selected type at the end of onCreate and replaced on each dialog choice.
   */
  private int mSelector;
  /**
   * Shown only for UD_CLOCK records and hidden for OUT_CLOCK.
   */
  private View mTopLayout;
  private View mTypeSelectorButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLogDetailShowType = (LogDetailShowType) getIntent()
        .getSerializableExtra("clock_log_show_detail");
    setContentView(R.layout.rcj_activity_personal_clock_log_detail);
    mTopLayout = findViewById(R.id.detail_top_layout);
    mTypeSelectorButton = findViewById(R.id.detail_type_selector);
    mRecyclerView = findViewById(R.id.person_log_list_view);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mBaseActivity,
        LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mPersonalClockLogAdapter = new PersonalClockLogAdapter();
    mRecyclerView.setAdapter(mPersonalClockLogAdapter);
    mPersonalClockLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, which initLog replaces on every
        // successful fetch.
        PersonalClockLog personalClockLog = ((PersonalClockLog) adapter.getData().get(position));
        Intent intent = new Intent(mBaseActivity, ClockLogActivity.class);
        // The staff id is taken from the extra and the check-in date from the tapped row, so
        // ClockLogActivity receives the date of that single record.
        intent.putExtra("staff_id", mLogDetailShowType.getStaffId());
        intent.putExtra("check_in_date", personalClockLog.getCheckin_date());
        intent.putExtra("month_text_enable", false);
        startActivity(intent);
      }
    });
    initView();
    initEvent();
    // Assigned after initView, which has already started the first request from the extra's
    // selected type directly. Both that request and this field therefore start from the same
    // value.
    mSelector = mLogDetailShowType.getSelectedType();
  }

  private void initEvent() {
    mTypeSelectorButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showSelectorDialog(mSelector);
      }
    });
  }

  private void initView() {
    // Titles are set here, not in onCreateActionBar, because mLogDetailShowType is only read after
    // super.onCreate. Only UD_CLOCK and OUT_CLOCK are handled; any other record type sets no title
    // and sends no request.
    switch (RecordType.valueOf(mLogDetailShowType.getClockType())) {
      case UD_CLOCK:
        mTopLayout.setVisibility(View.VISIBLE);
        // The month number fills the title's format placeholder, so month 7 is inserted as "7".
        actionBar.setTitle(String
            .format(getString(R.string.rcj_ap_clock_log_detail_ud_title), String
                .valueOf(mLogDetailShowType.getMonth().getMonth())));
        getMonthDetail(String.valueOf(mLogDetailShowType.getSelectedType()));
        break;
      case OUT_CLOCK:
        mTopLayout.setVisibility(View.GONE);
        actionBar
            .setTitle(String.format(getString(R.string.rcj_ap_clock_log_detail_out_title), String
                .valueOf(mLogDetailShowType.getMonth().getMonth())));
        getMonthDetail(String.valueOf(mLogDetailShowType.getSelectedType()));
        break;
    }

  }

  /**
   * setNewData replaces the previous rows rather than appending, so a filter change shows only the
   * new result.
   */
  private void initLog(final List<PersonalClockLog> personalClockLogs) {
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // A null list and an empty list both clear the rows and show the empty view.
        if (personalClockLogs != null && personalClockLogs.size() > 0) {
          mPersonalClockLogAdapter.setNewData(personalClockLogs);
        } else { //set empty
          mPersonalClockLogAdapter.setNewData(new ArrayList<PersonalClockLog>());
          mPersonalClockLogAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
              .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
              .setEmptyText(getString(R.string.rcj_empty_data_month_log))
              .create());
        }
      }
    });
  }


  @Override
  public void onCreateActionBar(ActionBar actionBar) {
    super.onCreateActionBar(actionBar);
    actionBar.getOptionImage().setVisibility(View.GONE);
    actionBar.getOptionText().setVisibility(View.GONE);
  }

  @Override
  public IBaseXPresenter onBindPresenter() {
    return null;
  }

  private void getMonthDetail(String statusType) {
    // The query uses the cached user's id, together with the year and month from the extra.
    StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
    String month = TimeUtils
        .formatYearMonth(mLogDetailShowType.getMonth().getYear(), mLogDetailShowType.getMonth().getMonth());
    // The clock type sent is the record type from the extra and stays fixed; only the status
    // filter changes between requests.
    String clockType = String.valueOf(mLogDetailShowType.getClockType());
    // "-1" means all types, sent as an empty filter
    String type = statusType.equals("-1") ? "" : statusType;
    AttendanceTask.getInstance()
        .getMonthDetailByYearMonth(staffInfo.getUserId(),
            month, clockType, type, new SimpleResultCallback<PersonalClockLogsResult>() {
              @Override
              public void onSuccessOnUiThread(PersonalClockLogsResult personalClockLogsResult) {
                List<PersonalClockLog> personalClockLogList = personalClockLogsResult.getItems();
                initLog(personalClockLogList);
              }

              @Override
              public void onFailOnUiThread(final RceErrorCode rceErrorCode) {
                // On failure the toast is shown and the empty view is set, but the adapter's data
                // is not replaced, so rows from an earlier successful request stay on screen.
                runOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                    ToastUtils.showLong(getString(R.string.rcj_get_personal_approval_apply_list_fail));
                    mPersonalClockLogAdapter.setEmptyView(new EmptyDataView(mBaseActivity)
                        .setEmptyImage(R.drawable.rcj_ic_empty_holder_apply)
                        .setEmptyText(getString(R.string.rcj_empty_data_month_log))
                        .create());
                  }
                });
              }
            });
  }

  /**
   * Builds the filter list fresh on each tap: first an "All" entry with key -1, then one entry per
   * ClockType value with keys from ClockType.valueOf(i). The pre-check compares selector with the
   * loop index. For selector 2, "All" is unchecked and only the entry at index 2 is checked.
   */
  private void showSelectorDialog(int selector) {
    SelectorBottomSheetDialog bottomSheetDialog = new SelectorBottomSheetDialog(mBaseActivity);
    bottomSheetDialog.show();
    List<SelectorBottomSheetDialog.BottomSelector> list = new ArrayList<>();
    SelectorBottomSheetDialog.BottomSelector bottomSelectorAll = new SelectorBottomSheetDialog.BottomSelector();
    bottomSelectorAll.setKey(-1);
    bottomSelectorAll.setValue(getString(R.string.rcj_selector_all));
    if (selector == -1) {
      bottomSelectorAll.setChecked(true);
    } else {
      bottomSelectorAll.setChecked(false);
    }
    list.add(bottomSelectorAll);
    for (int i = 0; i < ClockType.values().length; i++) {
      SelectorBottomSheetDialog.BottomSelector bottomSelector = new SelectorBottomSheetDialog.BottomSelector();
      bottomSelector.setKey(ClockType.valueOf(i).getKey());
      bottomSelector.setValue(ClockType.valueOf(i).getValue());
      if (i == selector) {
        bottomSelector.setChecked(true);
      }
      list.add(bottomSelector);
    }
    bottomSheetDialog.setData(list);

    bottomSheetDialog.setOnSelectorListener(new SelectorBottomSheetDialog.OnSelectorListener() {
      @Override
      public void onItemCheck(SelectorBottomSheetDialog.BottomSelector bottomSelector) {
        RLog.d(TAG, "onItemCheck  ->" + bottomSelector.getValue());
        // The chosen key becomes the new filter and triggers a fresh request. Choosing "All"
        // stores -1, which getMonthDetail sends as an empty type.
        mSelector = bottomSelector.getKey();
        getMonthDetail(String.valueOf(mSelector));
      }
    });

  }
}
