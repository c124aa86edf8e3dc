/*
 * Lets an administrator pick a month and open the detail screen for that month's logs, either in
 * full or for one category. Seven tappable rows share this activity's onClick, which reads the
 * month from MonthSelectorView at tap time. It packs the month into a LogDetailShowType sent under
 * the "clock_log_show_detail" extra, which AdminClockLogDetailActivity reads. Each row differs
 * only in the selected-type number it sends.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;

import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.ui.calendar.monthselector.MonthSelectorView;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;

public class AdminMonthLogActivity extends BaseRcjActivity implements View.OnClickListener {

  /**
   * Holds the month the user has picked. Nothing here listens for changes to it; the value is read
   * only when a row is tapped.
   */
  private MonthSelectorView mMonthSelectorView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rcj_activity_admin_month_log);
    mMonthSelectorView = findViewById(R.id.month_selector_view);
    // All seven rows route to the same onClick, which tells them apart by view id. A row added to
    // the layout needs both a listener here and a branch there.
    findViewById(R.id.month_log_check_view).setOnClickListener(this);
    findViewById(R.id.late_month_log_view).setOnClickListener(this);
    findViewById(R.id.level_month_log_view).setOnClickListener(this);
    findViewById(R.id.absence_month_log_view).setOnClickListener(this);
    findViewById(R.id.miss_card_month_log_view).setOnClickListener(this);
    findViewById(R.id.location_error_month_log_view).setOnClickListener(this);
    findViewById(R.id.device_error_month_log_view).setOnClickListener(this);

  }

  @Override
  public IBaseXPresenter onBindPresenter() {
    return null;
  }

  @Override
  public void onCreateActionBar(ActionBar actionBar) {
    super.onCreateActionBar(actionBar);
    // Uses the base action bar's own title and hides its option image, whereas the detail screen
    // inflates its own bar layout.
    this.actionBar.setTitle(getString(R.string.rcj_clock_month_log_title));
    this.actionBar.getOptionImage().setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
    // Every branch builds the same request: TYPE_MONTH, the month selected now, clock type 1, and
    // a selected type that marks the row. The month_log_check_view row sends -1, and the late,
    // level, absence, miss_card, location_error and device_error rows send 0 to 5 in that order.
    int id = view.getId();
    if (id == R.id.month_log_check_view) {
      Intent monthIntent = new Intent(mBaseActivity, AdminClockLogDetailActivity.class);
      LogDetailShowType monthLogDetailShowType = new LogDetailShowType();
      monthLogDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
      // The month is taken at tap time, so switching months in the selector and tapping again
      // sends the new month.
      monthLogDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
      // Clock type 1 is fixed for every row here; the detail screen passes it to its adapter.
      monthLogDetailShowType.setClockType(1);
      // -1 is the same value that PersonalClockLogDetailActivity treats as "all" and sends as an
      // empty filter.
      monthLogDetailShowType.setSelectedType(-1);
      // The key must match the one AdminClockLogDetailActivity reads in onCreate, and
      // LogDetailShowType travels as a Serializable extra.
      monthIntent.putExtra("clock_log_show_detail", monthLogDetailShowType);
      startActivity(monthIntent);
    } else if (id == R.id.late_month_log_view) {
      Intent lateIntent = new Intent(mBaseActivity, AdminClockLogDetailActivity.class);
      LogDetailShowType lateLogDetailShowType = new LogDetailShowType();
      lateLogDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
      lateLogDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
      lateLogDetailShowType.setClockType(1);
      lateLogDetailShowType.setSelectedType(0);
      lateIntent.putExtra("clock_log_show_detail", lateLogDetailShowType);
      startActivity(lateIntent);
    } else if (id == R.id.level_month_log_view) {
      Intent levelIntent = new Intent(mBaseActivity, AdminClockLogDetailActivity.class);
      LogDetailShowType levelLogDetailShowType = new LogDetailShowType();
      levelLogDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
      levelLogDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
      levelLogDetailShowType.setClockType(1);
      levelLogDetailShowType.setSelectedType(1);
      levelIntent.putExtra("clock_log_show_detail", levelLogDetailShowType);
      startActivity(levelIntent);
    } else if (id == R.id.absence_month_log_view) {
      Intent absenceIntent = new Intent(mBaseActivity, AdminClockLogDetailActivity.class);
      LogDetailShowType absenceLogDetailShowType = new LogDetailShowType();
      absenceLogDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
      absenceLogDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
      absenceLogDetailShowType.setClockType(1);
      absenceLogDetailShowType.setSelectedType(2);
      absenceIntent.putExtra("clock_log_show_detail", absenceLogDetailShowType);
      startActivity(absenceIntent);
    } else if (id == R.id.miss_card_month_log_view) {
      Intent missCardIntent = new Intent(mBaseActivity, AdminClockLogDetailActivity.class);
      LogDetailShowType missCardLogDetailShowType = new LogDetailShowType();
      missCardLogDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
      missCardLogDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
      missCardLogDetailShowType.setClockType(1);
      missCardLogDetailShowType.setSelectedType(3);
      missCardIntent.putExtra("clock_log_show_detail", missCardLogDetailShowType);
      startActivity(missCardIntent);
    } else if (id == R.id.location_error_month_log_view) {
      Intent locationIntent = new Intent(mBaseActivity, AdminClockLogDetailActivity.class);
      LogDetailShowType locationLogDetailShowType = new LogDetailShowType();
      locationLogDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
      locationLogDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
      locationLogDetailShowType.setClockType(1);
      locationLogDetailShowType.setSelectedType(4);
      locationIntent.putExtra("clock_log_show_detail", locationLogDetailShowType);
      startActivity(locationIntent);
    } else if (id == R.id.device_error_month_log_view) {
      Intent deviceErrorIntent = new Intent(mBaseActivity, AdminClockLogDetailActivity.class);
      LogDetailShowType deviceErrorLogDetailShowType = new LogDetailShowType();
      deviceErrorLogDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
      deviceErrorLogDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
      deviceErrorLogDetailShowType.setClockType(1);
      deviceErrorLogDetailShowType.setSelectedType(5);
      deviceErrorIntent.putExtra("clock_log_show_detail", deviceErrorLogDetailShowType);
      startActivity(deviceErrorIntent);
    }
  }
}
