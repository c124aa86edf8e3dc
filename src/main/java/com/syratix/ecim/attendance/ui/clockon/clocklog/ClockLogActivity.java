/*
 * Shows one staff member's attendance calendar and the clock records of a chosen day. onCreate
 * takes the staff id and start day from intent extras, then asks the presenter for that month's
 * statuses. getMonthStatusSuccess marks days on the calendar and then either requests the selected
 * day's detail or clears the header. getDayClockDetailSuccess fills the two clock rows, the mend
 * status button and the list of records whose record_type is "1". Month switches, day clicks and a
 * refresh event re-enter the same chain, and each presenter callback does its view work through
 * runOnMainThread.
 */
package com.syratix.ecim.attendance.ui.clockon.clocklog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.assist.DividerItemDecoration;
import cn.rongcloud.rce.base.ui.widget.EasicStateButton;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.ClockLogDetail;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.LocationInfo;
import com.syratix.ecim.attendance.bean.MendLogDetail;
import com.syratix.ecim.attendance.bean.MonthStatus;
import com.syratix.ecim.attendance.bean.WifiInfo;
import com.syratix.ecim.attendance.bean.WorkCheckType;
import com.syratix.ecim.attendance.contacts.clocklog.CLContacts;
import com.syratix.ecim.attendance.contacts.clocklog.CLPresenter;
import com.syratix.ecim.attendance.ui.apply.ApplyClockOnActivity;
import com.syratix.ecim.attendance.ui.clockon.clocklog.adapter.ClockOutAdapter;
import com.syratix.ecim.attendance.ui.clockon.statistics.PersonalMonthLogActivity;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the CLView for its presenter and as the calendar's select, year and month listener;
 * presenter results arrive through the paired Success and Fail callbacks.
 */
@BindEventBus
public class ClockLogActivity extends BaseRcjActivity<CLContacts.CLPresenter>
    implements CLContacts.CLView, CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener {
    /**
     * Intent key for the staff id whose records are shown; an empty or absent value falls back to
     * the signed-in user's id.
     */
    public static final String STAFF_ID_INTENT = "staff_id";
    private TextView mMidTitle;
    private TextView mSubMidTitle;
    private TextView mTextOption;
    /**
     * When false, the action-bar link to the monthly log is hidden; it defaults to true when the
     * extra is absent.
     */
    private boolean mEnableMonthText = true;
    /**
     * Optional date string from CHECK_IN_DATE_INTENT; when set, it supplies the initial year,
     * month and day instead of today, so TimeUtils.formatYear, formatMonth and formatDay must be
     * able to read it.
     */
    private String mCheckInDate;

    private CalendarView mCalendarView;
    /**
     * Header rows for the day's first and last regular clock, both filled by initClockInfoLayout.
     */
    private View mFirstClockLogView;
    private View mLastClockView;
    /**
     * Mend status button in the header; it is shown only for certain day statuses or mend states
     * and is hidden by resetUI.
     */
    private EasicStateButton mMendStatusView;
    /**
     * Shown when the selected day has no records of record_type "1", hidden when the list has
     * some.
     */
    private View mClockOutEmptyView;
    /**
     * Backs the list under the header; its data is replaced on every day load or reset.
     */
    private ClockOutAdapter mClockOutAdapter;
    private String mStaffId;
    /**
     * The last day reported by onCalendarSelect, or the initial selection; the refresh event
     * reloads this day's detail.
     */
    private Calendar mSelectedCalendar;
    public static final String ENABLE_MONTH_INTENT = "month_text_enable";
    public static final String CHECK_IN_DATE_INTENT = "check_in_date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate because onCreateActionBar reads
        // mEnableMonthText, so the flag has to be set whenever that callback runs.
        mStaffId = getIntent().getStringExtra(STAFF_ID_INTENT);
        mEnableMonthText = getIntent().getBooleanExtra(ENABLE_MONTH_INTENT, true);
        mCheckInDate = getIntent().getStringExtra(CHECK_IN_DATE_INTENT);
        if (TextUtils.isEmpty(mStaffId)) {
            // Falls back to the cached own staff info, so that cache must already hold it.
            mStaffId = CacheTask.getInstance().getMyStaffInfo().getUserId();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_clock_log);
        mCalendarView = findViewById(R.id.calendarView);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);

        int initYear;
        int initMonth;
        int initDay;

        if (TextUtils.isEmpty(mCheckInDate)) {
            //set initial calendar title
            initYear = mCalendarView.getCurYear();
            initMonth = mCalendarView.getCurMonth();
            initDay = mCalendarView.getCurDay();
        } else {
            initYear = TimeUtils.formatYear(mCheckInDate);
            initMonth = TimeUtils.formatMonth(mCheckInDate);
            initDay = TimeUtils.formatDay(mCheckInDate);
        }
        // Limits selection to the start day's month, from day 1 up to the start day. For a start
        // day of 15 in month 5, only days 1 to 15 of month 5 can be picked.
        mCalendarView.setSelectCalendarRange(initYear, initMonth, 1, initYear, initMonth, initDay);
        // Seeds mSelectedCalendar so that a refresh event arriving before any click still has a
        // day to reload.
        mSelectedCalendar = mCalendarView.getSelectedCalendar();

        // The header is inflated without a parent and later handed to the adapter as its header
        // view.
        View headerView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcj_header_clock_log, null);
        mFirstClockLogView = headerView.findViewById(R.id.clock_layout_1);
        mLastClockView = headerView.findViewById(R.id.clock_layout_2);
        mMendStatusView = headerView.findViewById(R.id.header_mend_status);
        mClockOutEmptyView = headerView.findViewById(R.id.out_clock_empty_view);

        String[] mMonthString = getResources().getStringArray(R.array.rcj_month_string_array);

        // Months are 1-based and the array is 0-based, so month 3 reads index 2; the array needs
        // twelve entries.
        String currentMonthText = mMonthString[initMonth - 1];
        // mMidTitle and mSubMidTitle are assigned only in onCreateActionBar, so that callback must
        // have run before this line.
        mMidTitle.setText(currentMonthText);
        mSubMidTitle.setText(initYear + "年");

        // The list's header holds the clock rows and the mend button, so the whole screen scrolls
        // as one list.
        RecyclerView out_clock_logs = findViewById(R.id.clock_log_recycler_view);
        out_clock_logs.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false));
        out_clock_logs.setAdapter(mClockOutAdapter = new ClockOutAdapter());
        mClockOutAdapter.addHeaderView(headerView);
        out_clock_logs.addItemDecoration(new DividerItemDecoration(mBaseActivity, LinearLayoutManager.VERTICAL, R.drawable.base_recycle_item_divider_white_12));
        mClockOutAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter only ever receives ClockLogDetail lists through setNewData in
                // getDayClockDetailSuccess, which is what makes this cast hold.
                ClockLogDetail clockLogDetail = (ClockLogDetail) adapter.getData().get(position);
                Intent intent = new Intent(mBaseActivity, OutClockLogDetailActivity.class);
                intent.putExtra("clock_log", clockLogDetail);
                startActivity(intent);
            }
        });

        // Moves the calendar to the start day so the chosen month is the one on screen.
        mCalendarView.scrollToCalendar(initYear, initMonth, initDay);

        // Starts the load chain. The month statuses come back in getMonthStatusSuccess, which then
        // decides whether the day detail is requested.
        getPresenter().getPersonalMonthStatus(mStaffId, TimeUtils.formatYearMonth(initYear, initMonth));
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        // Replaces the action bar with a custom layout; the title views found here are the ones
        // onCreate and onMonthChange write to.
        View inflate = actionBar.setActionBar(R.layout.rcj_action_bar_clock_log);
        ImageButton backView = inflate.findViewById(R.id.clock_log_imgbtn_nav_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These three views are first assigned here, and onCreate writes to the titles right after
        // it inflates its own layout.
        mMidTitle = inflate.findViewById(R.id.clock_log_tv_nav_mid_title);
        mSubMidTitle = inflate.findViewById(R.id.clock_log_tv_nav_mid_small_title);
        mTextOption = inflate.findViewById(R.id.clock_log_tv_nav_option);
        mTextOption.setText(getString(R.string.rcj_clock_month_log_title));
        // Only hides the link; its click listener is still attached below.
        if (!mEnableMonthText)
            mTextOption.setVisibility(View.GONE);
        mTextOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity, PersonalMonthLogActivity.class);
                // Passes the calendar's current selection, not mSelectedCalendar, to the monthly
                // log screen.
                intent.putExtra("year_month", mCalendarView.getSelectedCalendar());
                startActivity(intent);
            }
        });
    }

    @Override
    public CLContacts.CLPresenter onBindPresenter() {
        // This activity is handed in as the view that receives the presenter's callbacks.
        return new CLPresenter(this);
    }

    /**
     * 根据切换的月份与每月考勤数据进行显示
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int status, int color, String text) {
        // The scheme type added below carries the day's check-in status. getDayClockDetailSuccess
        // later reads it back as schemes.get(0).getType() to decide how the mend button behaves.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        // The scheme text is empty; only the status in the type field and the color are used.
        calendar.addScheme(status, color, "");
        return calendar;
    }

    /**
     * 选择日期
     */
    @Override
    public void onCalendarSelect(final Calendar calendar, final boolean isClick) {
        // Stored for every selection, including non-click ones, while a detail load or reset
        // happens only for clicks.
        mSelectedCalendar = calendar;
        // Only a click leads to a request or a reset inside this runnable.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isClick) {
                    Calendar selectedCalendar = mCalendarView.getSelectedCalendar();
                    List<Calendar.Scheme> schemes = selectedCalendar.getSchemes();
                    // A day has schemes only if getMonthStatusSuccess gave it one, which happens
                    // when the month data had a status of 0, 1 or 2 for it; other days are cleared
                    // rather than queried. The schemes are read from the view's selection, but the
                    // detail request uses the calendar passed in.
                    if (schemes != null && schemes.size() > 0) {
                        getPresenter().getPersonalDayClockDetail(calendar);
                    } else {
                        resetUI();
                    }
                }
            }
        });
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onYearChange(int year) {

    }

    /**
     * 按月切换日期获取整月考勤情况
     */
    @Override
    public void onMonthChange(final int year, final int month) {
        // Runs on each month switch and reloads that month's statuses. getMonthStatusSuccess then
        // refreshes or clears the selected day's detail.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String[] monthString = getResources().getStringArray(R.array.rcj_month_string_array);
                String currentMonthString = monthString[month - 1];
                mMidTitle.setText(currentMonthString);
                // Formats the year into the sub-title string resource, whereas onCreate builds the
                // same text by appending a literal suffix.
                mSubMidTitle.setText(String.format(getString(R.string.rcj_clock_log_sub_mid_title), year));
                getPresenter().getPersonalMonthStatus(mStaffId, TimeUtils.formatYearMonth(year, month));
            }
        });
    }

    /**
     * Puts the header back to its empty state. Both clock rows get placeholders for their check
     * types, the mend button is hidden, and the list is emptied with its empty view shown.
     */
    private void resetUI() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMendStatusView.setVisibility(View.INVISIBLE);
                // Passing null makes initClockInfoLayout choose the placeholder text by the given
                // check type.
                initClockInfoLayout(null, mFirstClockLogView, WorkCheckType.UP_CLOCK.getVale());
                initClockInfoLayout(null, mLastClockView, WorkCheckType.DOWN_CLOCK.getVale());
                mClockOutEmptyView.setVisibility(View.VISIBLE);
                mClockOutAdapter.setNewData(null);
            }
        });
    }

    /**
     * 获取月考勤情况
     */
    @Override
    public void getMonthStatusSuccess(final List<MonthStatus> monthStatusList) {
        // All view work is wrapped in runOnMainThread, as in every presenter callback here.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Keys are the raw check-in date strings from the month data, and each value is a
                // Calendar carrying that day's status as its scheme.
                Map<String, Calendar> map = new HashMap<>();
                Calendar selectedCalendar = mCalendarView.getSelectedCalendar();
                // This string is compared with getCheckin_date using equals, so both must share
                // one format for the selected day to be found.
                String selectedDateInfo = TimeUtils.formatYearMonthDay(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());
                boolean containSelected = false;
                for (MonthStatus monthStatus : monthStatusList) {
                    // Set for any status, so a selected day whose status is outside 0 to 2 still
                    // has its detail requested, even though it gets no scheme.
                    if (selectedDateInfo.equals(monthStatus.getCheckin_date()))
                        containSelected = true;
                    // Only statuses 0, 1 and 2 get a scheme, each with its own color, and any
                    // other status leaves the day unmarked. If the same date appears twice, the
                    // later entry replaces the earlier one in the map.
                    switch (monthStatus.getCheckin_status()) {
                        case 0:
                            map.put(monthStatus.getCheckin_date(), getSchemeCalendar(TimeUtils.formatYear(monthStatus.getCheckin_date()), TimeUtils.formatMonth(monthStatus.getCheckin_date()),
                                    TimeUtils.formatDay(monthStatus.getCheckin_date()), monthStatus.getCheckin_status(), 0xffffffff, ""));
                            break;
                        case 1:
                            map.put(monthStatus.getCheckin_date(), getSchemeCalendar(TimeUtils.formatYear(monthStatus.getCheckin_date()), TimeUtils.formatMonth(monthStatus.getCheckin_date()),
                                    TimeUtils.formatDay(monthStatus.getCheckin_date()), monthStatus.getCheckin_status(), 0xff3a91f3, ""));
                            break;
                        case 2:
                            map.put(monthStatus.getCheckin_date(), getSchemeCalendar(TimeUtils.formatYear(monthStatus.getCheckin_date()), TimeUtils.formatMonth(monthStatus.getCheckin_date()),
                                    TimeUtils.formatDay(monthStatus.getCheckin_date()), monthStatus.getCheckin_status(), 0xfffeca36, ""));
                            break;
                        default:
                            break;
                    }
                }
                // These marks also become the schemes that onCalendarSelect and
                // getDayClockDetailSuccess later read from the selected day.
                mCalendarView.setSchemeDate(map);
                // If the month data has no entry for the selected day, the header is reset, so it
                // does not keep showing another day's records.
                if (containSelected)
                    getPresenter().getPersonalDayClockDetail(mCalendarView.getSelectedCalendar());
                else {
                    resetUI();
                }
            }
        });
    }

    @Override
    public void getMonthStatusFail(final RceErrorCode errorCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A failure only shows a toast; the calendar marks and the header keep what they
                // had.
                ToastUtils.showLong(errorCode.getMessage());
            }
        });
    }

    /**
     * 获取单天考勤详情
     */
    @Override
    public void getDayClockDetailSuccess(final ClockLog clockLog) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Sorts the day's items. Record_type "0" with workday_checkin_type "0" goes to the
                // first row, "0" with "1" goes to the last row, and record_type "1" goes to the
                // list. Both type fields must be non-null, because equals is called on them.
                List<ClockLogDetail> outList = new ArrayList<>();
                ClockLogDetail firstLog = null;
                ClockLogDetail lastLog = null;
                if (clockLog.getItems() != null)
                    for (ClockLogDetail clockLogDetail : clockLog.getItems()) {
                        // When several items match the same row, the last one in the list is the
                        // one used.
                        if (clockLogDetail.getRecord_type().equals("0") && clockLogDetail.getWorkday_checkin_type().equals("0"))
                            firstLog = clockLogDetail;
                        if (clockLogDetail.getRecord_type().equals("0") && clockLogDetail.getWorkday_checkin_type().equals("1"))
                            lastLog = clockLogDetail;
                        if (clockLogDetail.getRecord_type().equals("1"))
                            outList.add(clockLogDetail);
                    }
                // The status is the type of the first scheme, as set by getSchemeCalendar; a day
                // without schemes counts as status 0.
                List<Calendar.Scheme> schemes = mCalendarView.getSelectedCalendar().getSchemes();
                int status = 0;
                if (schemes != null && schemes.size() > 0)
                    status = schemes.get(0).getType();
                // For status 2 the button reflects one of the mend states. For other statuses it
                // is shown only when the mend status is "2" or "3". getMend_status must not return
                // null, because both the switch and equals would throw on it.
                if (status == 2) {
                    mMendStatusView.setVisibility(View.VISIBLE);
                    switch (clockLog.getMend_status()) {
                        case "1":
                            // 审批中
                            mMendStatusView.setText(getString(R.string.rcj_clock_log_mend_status_approval));
                            mMendStatusView.setStateStrokeColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.orange_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                            mMendStatusView.setStateTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.orange_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                            // Clearing the listener stops a handler bound for mend status "4" on
                            // an earlier day from firing here.
                            mMendStatusView.setOnClickListener(null);
                            break;
                        case "2":
                            // 已补卡
                            mMendStatusView.setText(getString(R.string.rcj_clock_log_mend_status_already));
                            mMendStatusView.setStateStrokeColor(ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color));
                            mMendStatusView.setStateTextColor(ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color));
                            mMendStatusView.setOnClickListener(null);
                            break;
                        case "3":
                            // 已请假
                            mMendStatusView.setText(getString(R.string.rcj_clock_log_mend_status_leave_already));
                            mMendStatusView.setStateStrokeColor(ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color));
                            mMendStatusView.setStateTextColor(ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color));
                            mMendStatusView.setOnClickListener(null);
                            break;
                        case "4":
                            // 申请补卡 操作补卡信息
                            mMendStatusView.setText(getString(R.string.rcj_clock_log_mend_status_apply));
                            mMendStatusView.setStateStrokeColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.blue_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                            mMendStatusView.setStateTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.blue_color),
                                    ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                            // Copies the logs into final locals so the click handler can read the
                            // ones found by this load.
                            final ClockLogDetail finalFirstLog = firstLog;
                            final ClockLogDetail finalLastLog = lastLog;
                            mMendStatusView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The selected day at midnight UTC, as the fill-card screen reads it.
                                    Calendar selected = mCalendarView.getSelectedCalendar();
                                    // Formats the selected day as a yyyyMMdd string and parses it
                                    // back to milliseconds. The day is read when the button is
                                    // clicked, so it is whatever is selected at that moment.
                                    long timeInMillis = TimeUtils.dateStamp2Time(TimeUtils.formatYearMonthDay(selected.getYear(), selected.getMonth(), selected.getDay()), "yyyyMMdd");
                                    // -1 marks a missing log, and the lists below turn it into the
                                    // TYPE_MISS key.
                                    int firstLogStatus = finalFirstLog == null ? -1 : finalFirstLog.getCheckin_status();
                                    int lastLogStatus = finalLastLog == null ? -1 : finalLastLog.getCheckin_status();

                                    // Holds only the times of logs that exist, so it has zero, one
                                    // or two entries.
                                    List<Long> checkin_time = new ArrayList<>();
                                    if (finalFirstLog != null) {
                                        checkin_time.add(finalFirstLog.getCheckin_time());
                                    }
                                    if (finalLastLog != null) {
                                        checkin_time.add(finalLastLog.getCheckin_time());
                                    }

                                    // Always holds two entries, first row then last row. For a day
                                    // with only a last log of status s, the times list is that
                                    // log's time alone while the statuses are the TYPE_MISS key
                                    // and then s, so the two lists are not index-aligned.
                                    List<Integer> checkin_status = new ArrayList<>();
                                    if (firstLogStatus != -1)
                                        checkin_status.add(firstLogStatus);
                                    else
                                        checkin_status.add(ClockType.TYPE_MISS.getKey());

                                    if (lastLogStatus != -1)
                                        checkin_status.add(lastLogStatus);
                                    else
                                        checkin_status.add(ClockType.TYPE_MISS.getKey());

                                    MendLogDetail mendLogDetail = new MendLogDetail();
                                    // Converts the milliseconds back to a yyyyMMdd string, so the
                                    // detail names the same day as log_time.
                                    mendLogDetail.setCheckin_date(TimeUtils.timeStamp2Date(timeInMillis, "yyyyMMdd"));
                                    mendLogDetail.setCheckin_time(checkin_time);
                                    mendLogDetail.setCheckin_status(checkin_status);

                                    Intent intent = new Intent(mBaseActivity, ApplyClockOnActivity.class);
                                    // The apply screen receives the day in milliseconds under
                                    // log_time and the MendLogDetail under log_first_time.
                                    intent.putExtra("log_time", timeInMillis);
                                    intent.putExtra("log_first_time", mendLogDetail);
                                    startActivity(intent);
                                }
                            });
                            break;
                        case "0":
                            break;
                    }
                } else if (clockLog.getMend_status().equals("2")) {
                    mMendStatusView.setVisibility(View.VISIBLE);
                    mMendStatusView.setText(getString(R.string.rcj_clock_log_mend_status_already));
                    mMendStatusView.setStateStrokeColor(ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                            ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                            ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color));
                    mMendStatusView.setStateTextColor(ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                            ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                            ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color));
                    mMendStatusView.setOnClickListener(null);
                } else if (clockLog.getMend_status().equals("3")) {
                    mMendStatusView.setVisibility(View.VISIBLE);
                    mMendStatusView.setText(getString(R.string.rcj_clock_log_mend_status_leave_already));
                    mMendStatusView.setStateStrokeColor(ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                            ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                            ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color));
                    mMendStatusView.setStateTextColor(ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                            ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color),
                            ContextCompat.getColor(mBaseActivity, R.color.rcj_green_color));
                    mMendStatusView.setOnClickListener(null);
                } else {
                    // INVISIBLE rather than GONE, so the header keeps the button's space.
                    mMendStatusView.setVisibility(View.INVISIBLE);
                }

                // firstLog always has workday_checkin_type "0" here, so the parse gives 0. When it
                // is null, the up-clock type is passed so the row shows its placeholder.
                if (firstLog != null) {
                    initClockInfoLayout(firstLog, mFirstClockLogView, Integer.parseInt(firstLog.getWorkday_checkin_type()));
                } else {
                    initClockInfoLayout(firstLog, mFirstClockLogView, WorkCheckType.UP_CLOCK.getVale());
                }
                if (lastLog != null) {
                    initClockInfoLayout(lastLog, mLastClockView, Integer.parseInt(lastLog.getWorkday_checkin_type()));
                } else {
                    initClockInfoLayout(lastLog, mLastClockView, WorkCheckType.DOWN_CLOCK.getVale());
                }

                // An empty list clears the adapter and shows the empty view instead of leaving the
                // previous day's records in place.
                if (outList.size() > 0) {
                    mClockOutEmptyView.setVisibility(View.GONE);
                    mClockOutAdapter.setNewData(outList);
                } else {
                    mClockOutEmptyView.setVisibility(View.VISIBLE);
                    mClockOutAdapter.setNewData(null);
                }
            }
        });
    }


    @Override
    public void getDayClockDetailFail(final RceErrorCode errorCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // As with the month failure, only a toast is shown and the header is left as it
                // was.
                ToastUtils.showLong(errorCode.getMessage());
            }
        });
    }

    /**
     * 构建上下班打卡布局
     */
    private void initClockInfoLayout(final ClockLogDetail clockLogDetail, View itemLayout, int checkType) {
        // Fills one clock row. checkType matters only for a null detail, where it chooses the
        // placeholder texts. A non-null detail is styled by its own workday_checkin_type, with "0"
        // taking the first branch and any other value the second.
        TextView statusView = itemLayout.findViewById(R.id.ud_clock_status);
        TextView timeView = itemLayout.findViewById(R.id.ud_clock_time);
        ImageView arrowView = itemLayout.findViewById(R.id.ud_clock_arrow);
        ImageView wifilocView = itemLayout.findViewById(R.id.ud_clock_icon);
        TextView wifilocName = itemLayout.findViewById(R.id.ud_clock_detail);
        if (clockLogDetail == null) {
            arrowView.setVisibility(View.GONE);
            // valueOf maps the int back to a WorkCheckType; for any other type, both texts are
            // left as they were.
            switch (WorkCheckType.valueOf(checkType)) {
                case UP_CLOCK:
                    statusView.setText(getString(R.string.rcj_ud_clock_text_un_in));
                    wifilocName.setText(getString(R.string.rcj_clock_action_un_ud));
                    break;
                case DOWN_CLOCK:
                    statusView.setText(getString(R.string.rcj_ud_clock_text_un_out));
                    wifilocName.setText(getString(R.string.rcj_clock_action_un_out));
                    break;
                default:
                    break;
            }
            statusView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_46));
            timeView.setText("");
            wifilocView.setVisibility(View.GONE);
            // Removes any click handler left from a previous day, so an empty row does nothing
            // when clicked.
            itemLayout.setOnClickListener(null);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            // Shows only the hour and minute of the check-in timestamp.
            timeView.setText(TimeUtils.timeStamp2Date(clockLogDetail.getCheckin_time(), "HH:mm"));
            if (clockLogDetail.getWorkday_checkin_type().equals("0")) {
                // 上班打卡
                if (ClockType.TYPE_COMMON.getKey() == clockLogDetail.getCheckin_status()) {
                    statusView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                    statusView.setText(getString(R.string.rcj_ud_clock_text_in));
                    timeView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                } else {
                    statusView.setText(String.format(getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(clockLogDetail.getCheckin_status()).getValue()));
                    statusView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                    timeView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                }
            } else {
                // 下班打卡
                if (ClockType.TYPE_COMMON.getKey() == clockLogDetail.getCheckin_status()) {
                    statusView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                    statusView.setText(getString(R.string.rcj_ud_clock_text_out));
                    timeView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                } else {
                    statusView.setText(String.format(getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(clockLogDetail.getCheckin_status()).getValue()));
                    statusView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                    timeView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                }
            }
            // Each bound row opens the detail screen for its own log, replacing the listener from
            // any earlier bind.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mBaseActivity, ClockLogDetailActivity.class);
                    intent.putExtra("clock_log", clockLogDetail);
                    startActivity(intent);
                }
            });
            // Hidden first so that a row bound earlier with an icon does not keep it; location
            // takes precedence over Wi-Fi when both exist.
            wifilocView.setVisibility(View.GONE);
            if (clockLogDetail.getLocation() != null) {
                LocationInfo location = clockLogDetail.getLocation();
                wifilocView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location));
                wifilocName.setText(location.getLoc_detail());
                wifilocView.setVisibility(View.VISIBLE);
            } else if (clockLogDetail.getWifi_info() != null) {
                WifiInfo wifiInfo = clockLogDetail.getWifi_info();
                // A Wi-Fi record gets its icon and name shown only when the name is non-empty.
                if (!TextUtils.isEmpty(wifiInfo.getWifi_name())) {
                    wifilocView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_wifi));
                    wifilocName.setText(wifiInfo.getWifi_name());
                    wifilocView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles the page refresh event. Status 1 reloads the detail of mSelectedCalendar, and any
     * other status is ignored; the month marks are not reloaded here.
     */
    public void onEventMainThread(Event.RefreshPageEvent event) {
        RLog.d(TAG, "onEventMainThread ChangeApprovalSelectorEvent ->" + event.status);
        if (event.status == 1){
            getPresenter().getPersonalDayClockDetail(mSelectedCalendar);
        }
    }
}
