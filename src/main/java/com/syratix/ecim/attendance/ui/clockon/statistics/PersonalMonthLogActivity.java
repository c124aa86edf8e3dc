/*
 * Shows the signed-in staff member's attendance summary for one month and lets them drill into the
 * records behind each figure. The month is set first from the launching intent and later by the
 * month selector or a pull-to-refresh. Each of these calls getMonthSummaryByYearMonth with a
 * "yyyyMM" key. Both the success and the failure callback compare that key with the selector's
 * current month and drop replies for a month no longer shown. A matching reply either fills the
 * counters, the out-clock row and the half-circle chart, or resets them all to zero. Taps on a row
 * open a list or detail screen, passing a LogDetailShowType under "clock_log_show_detail" that
 * carries the selected month and that row's filters.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.haibin.calendarview.Calendar;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.ApprovalSummary;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.bean.RecordType;
import com.syratix.ecim.attendance.ui.apply.ClockWaitApplyMonthActivity;
import com.syratix.ecim.attendance.ui.apply.MyApplyListActivity;
import com.syratix.ecim.attendance.ui.calendar.monthselector.MonthSelector;
import com.syratix.ecim.attendance.ui.calendar.monthselector.MonthSelectorView;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;
import com.syratix.ecim.attendance.weight.EasiHalfCircleView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Acts as its own click listener, so every tappable row is routed through the single onClick
 * switch on view id.
 */
public class PersonalMonthLogActivity extends BaseRcjActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container; both callbacks call finishRefresh on it, whether the reply is
     * used or dropped.
     */
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Half-circle chart that splits the month into normal and exception days, with a label for
     * each.
     */
    private EasiHalfCircleView mMonthPercentView;
    /**
     * Counter labels filled from the summary, or set to "0" on failure: late and early-leave
     * counts, missing days, card fixes not applied, approved and pending, out-clock count, and
     * approved out, leave and overtime applications.
     */
    private TextView mLate,mLevel,mMissCard,mNoAddCard,mHasAddCard,mCheckingCard,mOutCard,mOutTimes,mLeaveTimes,mOvertimeTimes;
    /**
     * Text around the out-clock count. The leading text switches between a "has" and a "none"
     * wording, and the trailing text is hidden when the count is zero.
     */
    private TextView mOutCardBefore,mOutCardAfter;
    /**
     * Holds the selected year and month; getYearMonth and every click branch read the current
     * month from it.
     */
    private MonthSelectorView mMonthSelectorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.rcj_activity_personal_month_log);
        mRefreshLayout=findViewById(R.id.refresh_layout);
        mMonthPercentView=findViewById(R.id.month_percent_view);
        mMonthPercentView=findViewById(R.id.month_percent_view);
        mLate=findViewById(R.id.late_month_logs);
        mLevel=findViewById(R.id.level_month_logs);
        mMissCard=findViewById(R.id.miss_card_month_logs);
        mNoAddCard=findViewById(R.id.no_add_card_logs);
        mHasAddCard=findViewById(R.id.has_add_card_logs);
        mOutCard=findViewById(R.id.out_card_logs);
        mCheckingCard=findViewById(R.id.checking_card_logs);
        mOutCardBefore=findViewById(R.id.out_card_logs_1);
        mOutCardAfter=findViewById(R.id.out_card_logs_2);

        mOutTimes=findViewById(R.id.apply_out_logs);
        mLeaveTimes=findViewById(R.id.apply_leave_logs);
        mOvertimeTimes=findViewById(R.id.apply_over_time_logs);

        mMonthSelectorView=findViewById(R.id.month_selector_view);
        mMonthSelectorView.setMonthSelectorListener(new MonthSelectorView.MonthSelectorListener() {
            @Override
            public void onMonthChange(MonthSelector monthSelector) {
                // The title is built from the same string resource as in onCreate, with the year
                // and month passed as plain numbers.
                actionBar.setTitle(String.format(getString(R.string.rcj_month_report_year),String.valueOf(monthSelector.getYear()),String.valueOf(monthSelector.getMonth())));
                // Every month change updates the title and starts a new fetch. Results are written
                // into the views only when the reply is for the currently selected month.
                getMonthSummaryByYearMonth(getYearMonth());
            }
        });
        // Load-more is disabled because one request returns the whole month's summary; only
        // pull-down refresh is used, and it re-fetches the selected month.
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mBaseActivity));
        mRefreshLayout.setEnableRefresh(true)
                .setEnableLoadMore(false)
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        getMonthSummaryByYearMonth(getYearMonth());
                    }
                });

        // All rows share this activity as listener. The out-clock count view itself is registered,
        // and it is set to GONE when the count is zero, so it can only be tapped when there are
        // out clocks.
        findViewById(R.id.month_log_ud_check_view).setOnClickListener(this);
        findViewById(R.id.late_month_log_view).setOnClickListener(this);
        findViewById(R.id.level_month_log_view).setOnClickListener(this);
        findViewById(R.id.miss_card_month_log_view).setOnClickListener(this);
        findViewById(R.id.out_card_logs).setOnClickListener(this);
        findViewById(R.id.no_add_card_log_view).setOnClickListener(this);
        findViewById(R.id.has_add_card_log_view).setOnClickListener(this);
        findViewById(R.id.checking_card_log_view).setOnClickListener(this);

        findViewById(R.id.apply_over_time_button).setOnClickListener(this);
        findViewById(R.id.apply_leave_button).setOnClickListener(this);
        findViewById(R.id.apply_out_view).setOnClickListener(this);


        // The starter must put a Calendar under "year_month"; its value is used directly without a
        // null check.
        Calendar calendar = (Calendar) getIntent().getSerializableExtra("year_month");
        // The selector is initialised before the first fetch because getYearMonth reads the month
        // from the selector, not from the intent.
        mMonthSelectorView.init(calendar.getYear(),calendar.getMonth());
        actionBar.setTitle(String.format(getString(R.string.rcj_month_report_year),String.valueOf(calendar.getYear()),String.valueOf(calendar.getMonth())));
        getMonthSummaryByYearMonth(getYearMonth());
    }

    // Selected month as "yyyyMM"
    private String getYearMonth(){
        // Example: month 3 takes the else branch and yields the year followed by "03"; month 11
        // yields the year followed by "11". The result is always six characters for a four-digit
        // year.
        int year=mMonthSelectorView.getMonthSelector().getYear();
        int month=mMonthSelectorView.getMonthSelector().getMonth();
        if(month>9){
            return ""+year+month;
        }else{
            return ""+year+"0"+month;
        }
    }

    /**
     * yearMonth is final so both callbacks can compare it with the selection at reply time. If the
     * user switches months before a reply arrives, the older reply is discarded.
     */
    private void getMonthSummaryByYearMonth(final String yearMonth){
        // The user id comes from the cached staff info, so the summary is always for the signed-in
        // user and never another staff member.
        StaffInfo staffInfo=CacheTask.getInstance().getMyStaffInfo();
        AttendanceTask.getInstance().getMonthSummaryByYearMonth(staffInfo.getUserId(),yearMonth, new SimpleResultCallback<ApprovalSummary>() {
            @Override
            public void onSuccessOnUiThread(final ApprovalSummary approvalSummary) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh is finished before the stale check, so the spinner stops even
                        // when this reply is thrown away.
                        mRefreshLayout.finishRefresh();
                        if(!yearMonth.equals(getYearMonth())){
                            return;
                        }
                        // Counts from the summary are shown as received, with no formatting or
                        // defaulting on this path.
                        mLate.setText(approvalSummary.getLate_times());
                        mLevel.setText(approvalSummary.getEarly_times());
                        mMissCard.setText(approvalSummary.getAbsend_days());
                        mHasAddCard.setText(approvalSummary.getMend_days());
                        mNoAddCard.setText(approvalSummary.getUnmend_days());
                        mCheckingCard.setText(approvalSummary.getMending_days());

                        mOutTimes.setText(approvalSummary.getOut_apply_times());
                        mLeaveTimes.setText(approvalSummary.getLeave_times());
                        mOvertimeTimes.setText(approvalSummary.getOvertime_times());
                        // The out-clock count is compared as a string. Any value other than
                        // exactly "0" shows the "has" wording, the count and the trailing text.
                        // "0" switches to the "none" wording in a different colour and hides the
                        // count.
                        if(!approvalSummary.getOut_times().equals("0")){
                            mOutCardBefore.setText(getString(R.string.rcj_month_log_out_before_text));
                            mOutCardBefore.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.white_30));
                            mOutCard.setText(approvalSummary.getOut_times());
                            mOutCard.setVisibility(View.VISIBLE);
                            mOutCardAfter.setVisibility(View.VISIBLE);
                        }
                        else{
                            mOutCardBefore.setText(getString(R.string.rcj_month_log_out_before_no_text));
                            mOutCardBefore.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.white_46));
                            mOutCard.setVisibility(View.GONE);
                            mOutCardAfter.setVisibility(View.GONE);
                        }
                        // Example: 18 normal and 2 exception days give totalSign 20. The normal
                        // progress is then 18/20 = 0.9 and the abnormal progress is 2/20 = 0.1.
                        // The float casts are required because integer division would give 0 for
                        // both.
                        int totalSign=approvalSummary.getNormal_days()+approvalSummary.getException_days();
                        if(totalSign!=0){
                            mMonthPercentView.setNormalProgress((float) approvalSummary.getNormal_days()/(float)totalSign);
                            mMonthPercentView.setAbNormalProgress((float) approvalSummary.getException_days()/(float)totalSign);
                        }else{
                            // No recorded days: avoid 0/0 progress
                            mMonthPercentView.setNormalProgress(0f);
                            mMonthPercentView.setAbNormalProgress(0f);
                        }

                        // The labels receive the raw day counts, not the percentages, through the
                        // format placeholders in the two string resources.
                        mMonthPercentView.setNormalText(String.format(getString(R.string.rcj_month_loh_normal_perople),approvalSummary.getNormal_days()));
                        mMonthPercentView.setAbNormalText(String.format(getString(R.string.rcj_month_loh_abnormal_perople),approvalSummary.getException_days()));

                        // run() is called last, after both progress values and both labels have
                        // been set for this month.
                        mMonthPercentView.run();

                    }
                });


            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // The superclass handler runs first, then the view reset is posted.
                super.onFailOnUiThread(errorCode);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                        // The same stale check as on success applies, so a failed request for an
                        // earlier month does not wipe the figures of the month now shown.
                        if(!yearMonth.equals(getYearMonth())){
                            return;
                        }
                        // Every counter is reset to "0" so figures from a previously shown month
                        // do not stay on screen after a failed fetch.
                        mLate.setText("0");
                        mLevel.setText("0");
                        mMissCard.setText("0");
                        mNoAddCard.setText("0");
                        mCheckingCard.setText("0");
                        mHasAddCard.setText("0");

                        mLeaveTimes.setText("0");
                        mOutTimes.setText("0");
                        mOvertimeTimes.setText("0");

                        // Matches the zero-count branch of the success path: "none" wording,
                        // dimmer colour, count and trailing text hidden.
                        mOutCardBefore.setText(getString(R.string.rcj_month_log_out_before_no_text));
                        mOutCardBefore.setTextColor(ContextCompat.getColor(mBaseActivity,R.color.white_46));
                        mOutCard.setVisibility(View.GONE);
                        mOutCardAfter.setVisibility(View.GONE);
                        // The chart is cleared with zero progress and zero-count labels, the same
                        // state the success path gives a month with no recorded days.
                        mMonthPercentView.setNormalProgress(0f);
                        mMonthPercentView.setAbNormalProgress(0f);

                        mMonthPercentView.setNormalText(String.format(getString(R.string.rcj_month_loh_normal_perople),0));
                        mMonthPercentView.setAbNormalText(String.format(getString(R.string.rcj_month_loh_abnormal_perople),0));
                        mMonthPercentView.run();
                    }
                });
            }
        });

    }



    @Override
    public void onCreateActionBar(BaseRcjActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        // The action bar's option image is hidden on this screen.
        this.actionBar.getOptionImage().setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound; the data is fetched directly through AttendanceTask singletons.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Every branch sends a fresh LogDetailShowType with TYPE_MONTH and the selector's current
        // MonthSelector, so the opened screen shows the month currently displayed. The branches
        // differ only in target activity and in the clock, selected, apply or approval fields they
        // set.
        int id=v.getId();
        if(id==R.id.month_log_ud_check_view){
            Intent intent = new Intent(mBaseActivity,PersonalClockLogDetailActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setClockType(RecordType.UD_CLOCK.getVale());
            // The whole-month entry passes -1 as the selected type, while the late, early-leave
            // and missing branches below pass their ClockType keys.
            logDetailShowType.setSelectedType(-1);
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.late_month_log_view){
            Intent intent = new Intent(mBaseActivity,PersonalClockLogDetailActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setClockType(RecordType.UD_CLOCK.getVale());
            logDetailShowType.setSelectedType(ClockType.TYPE_LATE.getKey());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.level_month_log_view){
            Intent intent = new Intent(mBaseActivity,PersonalClockLogDetailActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setClockType(RecordType.UD_CLOCK.getVale());
            logDetailShowType.setSelectedType(ClockType.TYPE_LEVEL.getKey());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.miss_card_month_log_view){
            Intent intent = new Intent(mBaseActivity,PersonalClockLogDetailActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setClockType(RecordType.UD_CLOCK.getVale());
            logDetailShowType.setSelectedType(ClockType.TYPE_MISS.getKey());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.no_add_card_log_view){
            // The not-applied entry goes to a different screen and sets only the date type and
            // month, with no clock, apply or approval type.
            Intent intent = new Intent(mBaseActivity,ClockWaitApplyMonthActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.has_add_card_log_view){
            // The approved and pending card-fix rows use the same apply type and differ only in
            // approval status: STATUS_CHECKED here, STATUS_UN_CHECK in the next branch.
            Intent intent = new Intent(mBaseActivity,MyApplyListActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setApplyType(ApprovalApplyMode.MODE_APPLAY_REPLACE_CARD.getKey());
            logDetailShowType.setApprovalType(ApplyCheckStatus.STATUS_CHECKED.getKey());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.checking_card_log_view){
            Intent intent = new Intent(mBaseActivity,MyApplyListActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setApplyType(ApprovalApplyMode.MODE_APPLAY_REPLACE_CARD.getKey());
            logDetailShowType.setApprovalType(ApplyCheckStatus.STATUS_UN_CHECK.getKey());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.out_card_logs){
            // The out-clock count opens the out-record screen with OUT_CLOCK as clock type,
            // instead of the UD_CLOCK used by the detail branches above.
            Intent intent = new Intent(mBaseActivity,PersonalMonthOutLogActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setClockType(RecordType.OUT_CLOCK.getVale());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.apply_over_time_button){
            // The overtime, leave and out application rows all open MyApplyListActivity with
            // STATUS_CHECKED and differ only in apply mode.
            Intent intent = new Intent(mBaseActivity,MyApplyListActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setApplyType(ApprovalApplyMode.MODE_APPLAY_OVER_TIME.getKey());
            logDetailShowType.setApprovalType(ApplyCheckStatus.STATUS_CHECKED.getKey());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.apply_leave_button){
            Intent intent = new Intent(mBaseActivity,MyApplyListActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setApplyType(ApprovalApplyMode.MODE_APPLAY_LEAVE.getKey());
            logDetailShowType.setApprovalType(ApplyCheckStatus.STATUS_CHECKED.getKey());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }else if(id==R.id.apply_out_view){
            Intent intent = new Intent(mBaseActivity,MyApplyListActivity.class);
            LogDetailShowType logDetailShowType=new LogDetailShowType();
            logDetailShowType.setDateType(LogDetailShowType.TYPE_MONTH);
            logDetailShowType.setMonth(mMonthSelectorView.getMonthSelector());
            logDetailShowType.setApplyType(ApprovalApplyMode.MODE_APPLAY_OUT.getKey());
            logDetailShowType.setApprovalType(ApplyCheckStatus.STATUS_CHECKED.getKey());
            intent.putExtra("clock_log_show_detail", logDetailShowType);
            startActivity(intent);
        }
    }
}
