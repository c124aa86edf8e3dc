/*
 * Shows attendance statistics for the day chosen on a calendar, in a list whose header holds
 * summary entries and a grid of staff items. bindView finds the calendar and the list, gives the
 * list its adapter, then calls initBaseContent to build the header and the staff grid. Every
 * header click and every grid item click builds a LogDetailShowType from the calendar's selected
 * day. It then starts AdminClockLogDetailActivity with that object under the key
 * "clock_log_show_detail". The calendar listener callbacks have empty bodies, and onBindPresenter
 * returns null, so no presenter is bound.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.rongcloud.rce.base.assist.DividerGridItemDecoration;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.ui.clockon.statistics.AdminClockLogDetailActivity;
import com.syratix.ecim.attendance.ui.clockon.statistics.adapter.StatisticAdapter;
import com.syratix.ecim.attendance.ui.clockon.statistics.adapter.StatisticOutStaffAdapter;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 打卡统计的内容层
 */
public class ClockStatisticsFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, View.OnClickListener {
    /**
     * Each click handler reads this calendar's selected day, so it must be assigned before any
     * header or grid click can fire.
     */
    private CalendarView mCalendarView;
    private CalendarLayout mCalendarLayout;
    private RecyclerView mRecyclerView;
    /**
     * Grid found inside the inflated header, not in the fragment layout, so it is only set once
     * initBaseContent has run.
     */
    private RecyclerView mStaffRecyclerView;
    private StatisticOutStaffAdapter mStatisticOutStaffAdapter;

    /**
     * Attaches an empty argument Bundle, so getArguments on the new fragment returns that Bundle
     * rather than null.
     */
    public static ClockStatisticsFragment newInstance() {
        Bundle args = new Bundle();
        ClockStatisticsFragment fragment = new ClockStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindView(View v) {
        mCalendarView = v.findViewById(R.id.statistics_calendar_view);
        mRecyclerView = v.findViewById(R.id.statistics_list_view);
        // The list gets a vertical LinearLayoutManager before its adapter, and the header is added
        // to that same adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        StatisticAdapter statisticAdapter = new StatisticAdapter();
        mRecyclerView.setAdapter(statisticAdapter);
        initBaseContent(statisticAdapter);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.rcj_fragment_clock_statistics;
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    /**
     * Builds a calendar mark for the given date with the given color and text, then adds one extra
     * scheme whose type is a random 0 or 1. nextInt(2) yields 0 or 1, and each value picks one of
     * two fixed ARGB colors, so the mark differs between calls.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color,
                                       String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        int i = new Random().nextInt(2);
        if (i == 0) {
            calendar.addScheme(i, 0xff3a91f3, "");
        } else {
            calendar.addScheme(i, 0xfffeca36, "");
        }
        return calendar;
    }


    private void initBaseContent(StatisticAdapter statisticAdapter) {
        // Inflating with a null parent means the header root's own layout_ attributes are not
        // applied.
        View headerContentView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcj_header_clock_statistics, null);
        // The fragment itself handles these five clicks; onClick tells them apart by view id.
        headerContentView.findViewById(R.id.ud_check_log_text_view).setOnClickListener(this);
        headerContentView.findViewById(R.id.late_statistic_layout).setOnClickListener(this);
        headerContentView.findViewById(R.id.level_early_statistic_layout).setOnClickListener(this);
        headerContentView.findViewById(R.id.miss_statistic_layout).setOnClickListener(this);
        headerContentView.findViewById(R.id.out_check_log_text_view).setOnClickListener(this);
        statisticAdapter.addHeaderView(headerContentView);

        mStaffRecyclerView = headerContentView.findViewById(R.id.statistic_out_staff_list_view);
        // Five columns, so the eight placeholder items lay out as two rows of five and three.
        // Vertical scrolling is turned off so the grid does not scroll on its own inside the outer
        // list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mBaseActivity, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mStaffRecyclerView.setLayoutManager(gridLayoutManager);
        // Spaces cells by 30dp, converted to pixels, in a transparent color.
        mStaffRecyclerView.addItemDecoration(new DividerGridItemDecoration(SizeUtils.dp2px(30), ContextCompat.getColor(mBaseActivity, R.color.base_color_transparent)));
        mStatisticOutStaffAdapter = new StatisticOutStaffAdapter();
        mStaffRecyclerView.setAdapter(mStatisticOutStaffAdapter);
        // Eight StaffInfo objects made with the default constructor fill the grid.
        List<StaffInfo> staffInfoList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            staffInfoList.add(new StaffInfo());
        }
        mStatisticOutStaffAdapter.setNewData(staffInfoList);
        // The clicked position is not read, so every grid item opens the same view: clock type 1
        // and selected type -1. These are the values the out_check_log header click also sends.
        mStatisticOutStaffAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mBaseActivity, AdminClockLogDetailActivity.class);
                LogDetailShowType logDetailShowType = new LogDetailShowType();
                logDetailShowType.setDateType(LogDetailShowType.TYPE_DATE);
                logDetailShowType.setDay(mCalendarView.getSelectedCalendar());
                logDetailShowType.setClockType(1);
                logDetailShowType.setSelectedType(-1);
                intent.putExtra("clock_log_show_detail", logDetailShowType);
                startActivity(intent);
            }
        });
    }

    /**
     * Empty; a date out of range does nothing here.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    /**
     * Empty; a new selection changes nothing until a click reads getSelectedCalendar.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onYearChange(int year) {
    }

    /**
     * Each known id sets date type TYPE_DATE and the selected day, and differs only in clock type
     * and selected type. For example, late_statistic_layout sends clock type 0 with selected type
     * 1, and miss_statistic_layout sends 0 with 3. An id matching no branch still starts the
     * activity, with the LogDetailShowType left at its defaults.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(mBaseActivity, AdminClockLogDetailActivity.class);
        LogDetailShowType logDetailShowType = new LogDetailShowType();
        int id = view.getId();
        if (id == R.id.ud_check_log_text_view) {
            logDetailShowType.setDateType(LogDetailShowType.TYPE_DATE);
            logDetailShowType.setDay(mCalendarView.getSelectedCalendar());
            logDetailShowType.setClockType(0);
            logDetailShowType.setSelectedType(-1);
        } else if (id == R.id.out_check_log_text_view) {
            logDetailShowType.setDateType(LogDetailShowType.TYPE_DATE);
            logDetailShowType.setDay(mCalendarView.getSelectedCalendar());
            logDetailShowType.setClockType(1);
            logDetailShowType.setSelectedType(-1);
        } else if (id == R.id.late_statistic_layout) {
            logDetailShowType.setDateType(LogDetailShowType.TYPE_DATE);
            logDetailShowType.setDay(mCalendarView.getSelectedCalendar());
            logDetailShowType.setClockType(0);
            logDetailShowType.setSelectedType(1);
        } else if (id == R.id.level_early_statistic_layout) {
            logDetailShowType.setDateType(LogDetailShowType.TYPE_DATE);
            logDetailShowType.setDay(mCalendarView.getSelectedCalendar());
            logDetailShowType.setClockType(0);
            logDetailShowType.setSelectedType(2);
        } else if (id == R.id.miss_statistic_layout) {
            logDetailShowType.setDateType(LogDetailShowType.TYPE_DATE);
            logDetailShowType.setDay(mCalendarView.getSelectedCalendar());
            logDetailShowType.setClockType(0);
            logDetailShowType.setSelectedType(3);
        }
        intent.putExtra("clock_log_show_detail", logDetailShowType);
        startActivity(intent);
    }
}
