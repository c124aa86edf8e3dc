/*
 * Checks the monthly attendance screens against the same clock-ins seen at three levels: May's
 * totals, the rows for 6 to 8 May, and the two clock-ins of 7 May. The totals match the sums of
 * the three day rows: 2.0 days present from 1.0 + 1.0 + 0.0, one late arrival of 12 minutes and
 * one early leave of 20 minutes on the 7th, 0.5 hours of overtime on the 6th and 1.0 day of leave
 * on the 8th. Each screen is reached by a button or a row tap on the one before.
 */
package cn.ixririo.bpm.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.ixririo.bpm.user.monthlyStatistics.UserDaysDetailActivity;
import cn.ixririo.bpm.user.monthlyStatistics.UserDaysListActivity;
import cn.ixririo.bpm.user.monthlyStatistics.UserMonthCountActivity;
import cn.ixririo.bpm.user.monthlyStatistics.task.MonthCountTask;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Monthly attendance statistics worked out from the clock-ins: a month's totals, a range of
 * days, and one day's clock-ins.
 */
public class MonthlyStatisticsTest extends UserPortalTestBase {

    @Test
    public void monthDaysAndOneDaysClockIns() {
        UserMonthCountActivity month = launch(UserMonthCountActivity.class, new Intent(app, UserMonthCountActivity.class));
        // Lets the task's pending requests finish before the month is typed, so only the query
        // below fills the fields that are checked.
        settle(MonthCountTask.getInstance());
        type(month, R.id.et_begindate_capital, "2024-05");
        month.findViewById(R.id.tv_bt_capital_detail_query).performClick();
        waitFor("May", () -> shown(month, R.id.tv_fromer_chuqin).equals("实出勤(天) 2.0"));
        assertEquals("应出勤(天) 23.0", shown(month, R.id.tv_fromer_yingchu));
        assertEquals("迟到(次) 1", shown(month, R.id.tv_former_chi));
        assertEquals("迟到(分钟) 12.0", shown(month, R.id.tv_former_chif));
        assertEquals("早退(分钟) 20.0", shown(month, R.id.tv_former_zaof));
        assertEquals("加班(小时) 0.5", shown(month, R.id.tv_former_jiaban));
        assertEquals("请假(天) 1.0", shown(month, R.id.tv_former_qingjia));

        month.findViewById(R.id.tv_bt_capital_detail_meiri).performClick();
        UserDaysListActivity days = follow(month, UserDaysListActivity.class);
        settle(MonthCountTask.getInstance());
        type(days, R.id.et_begindate_accrual, "2024-05-06");
        type(days, R.id.et_enddate_accrual, "2024-05-08");
        days.findViewById(R.id.tv_bt_accrual_detail_query).performClick();
        RecyclerView list = days.findViewById(R.id.list_list_accrual_detail);
        // The query returns in the background, so the test waits until all three days and the
        // first date are listed before comparing the rows exactly.
        waitFor("three days", () -> rows(list).size() == 3 && rows(list).get(0).startsWith("2024-05-06"));
        assertEquals(Arrays.asList(
                "2024-05-06 星期一 总部考勤组 白班 08:55-18:30 1.0 0.0 0.5 0.0 0 0.0 0 0.0 0.0",
                "2024-05-07 星期二 总部考勤组 白班 09:12-17:40 1.0 0.0 0.0 0.0 1 12.0 1 20.0 0.0",
                "2024-05-08 星期三 总部考勤组 白班 未打卡 0.0 0.0 0.0 0.0 0 0.0 0 0.0 1.0"), rows(list));

        // Tapping the 7 May row opens the detail of that day, the one with both a late arrival and
        // an early leave.
        tap(list, "2024-05-07");
        UserDaysDetailActivity day = follow(days, UserDaysDetailActivity.class);
        RecyclerView clockIns = day.findViewById(R.id.list_list_accrual_detail);
        waitFor("the day's clock-ins", () -> rows(clockIns).equals(Arrays.asList(
                "2024-05-07 星期二 09:12:00 迟到 上班打卡 116.3971-39.9165 区域内 手机打卡",
                "2024-05-07 星期二 17:40:00 早退 下班打卡 116.41-39.93 区域外 手机打卡")));
    }
}
