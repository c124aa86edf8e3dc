/*
 * Seeds three applications for u1: a pending leave today, an approved overtime today and an
 * approved fill card last month. With the approved out-work application already in the data, it
 * then checks the list, its status and type filters, the list opened for a month from statistics,
 * and revoking the leave from its detail. The filters persist on the same screen, so each choice
 * narrows the last one: 3 rows, then 2 approved, then 1 approved overtime. Revoking moves the
 * leave from status 0 to 3, empties the pending-leave view and leaves u2 an inbox card naming the
 * application.
 */
package com.syratix.ecim.attendance;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syratix.ecim.attendance.ui.apply.ApplyLeaveAttDetailActivity;
import com.syratix.ecim.attendance.ui.apply.MyApplyListActivity;
import com.syratix.ecim.attendance.ui.calendar.monthselector.MonthSelector;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubs.server.ImRelay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13: my applications by month, status and type; an application's detail, and revoking it
 * while it is pending.
 */
public class MyApplicationsTest extends ApprovalTestBase {
    /**
     * Same day format as the screens print, the year, month and day each followed by its unit
     * character.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    /**
     * Waits until the adapter holds exactly count items, then returns the row texts. A count of 0
     * works too, so it also checks that a list has emptied.
     */
    private static List<String> shown(MyApplyListActivity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.my_approval_list_view);
        waitFor(count + " applications", () -> ((com.syratix.ecim.attendance.ui.apply.adapter.MyApplyAdapter) list.getAdapter())
                .getData().size() == count);
        return rows(list);
    }

    @Test
    public void myApplicationsByMonthStatusAndTypeDetailAndRevoke() {
        // The 3rd exists in every month, so the fill card always lands inside last month.
        LocalDate lastMonth = today().minusMonths(1).withDayOfMonth(3);
        // The value seed returns is kept to look the leave up after revoking and to find it in the
        // approver's card.
        String leave = seed(2, 0, "{\"start_date\":\"" + today().format(DAY) + "\",\"end_date\":\"" + today().format(DAY)
                + "\",\"duration\":1,\"duration_type\":1,\"reason_type\":1,\"reason_detail\":\"Family visit\"}");
        seed(3, 1, overtime(today(), 3));
        // Dated last month, so this month's list leaves it out.
        seed(1, 1, "{\"date\":\"" + lastMonth.format(DAY) + "\",\"reason_type\":4,\"reason_detail\":\"Reader broken\"}");
        as("alice", "a1", "u1");

        // this month: the leave, the overtime and the standing out-work of the data
        MyApplyListActivity mine = launch(MyApplyListActivity.class, new Intent(app, MyApplyListActivity.class));
        // This month shows the leave, the overtime and the out-work application whose span covers
        // all of this month.
        List<String> rows = shown(mine, 3);
        assertTrue(rows.toString(), rows.get(0).startsWith("请假申请 审核中 开始时间：" + today().format(SHOWN)));
        assertTrue(rows.toString(), rows.get(1).startsWith("加班申请 已通过 开始时间：" + today().format(SHOWN) + " 18:00 结束时间："));
        assertTrue(rows.toString(), rows.get(2).startsWith("外勤申请 已通过 开始时间：2000年01月01日 结束时间：2099年12月31日"));
        mine.findViewById(R.id.my_apply_status_selected).performClick();
        choose("已通过");
        // 已通过 keeps the overtime and the out-work application.
        shown(mine, 2);
        mine.findViewById(R.id.my_apply_type_selected).performClick();
        choose("加班申请");
        // With the status filter still set, only the overtime remains.
        assertTrue(shown(mine, 1).get(0).contains("加班申请"));

        // last month's mended days, as the month statistics open them
        LogDetailShowType mended = new LogDetailShowType();
        mended.setDateType(2);
        mended.setMonth(new MonthSelector(lastMonth.getYear(), lastMonth.getMonthValue()));
        // With the apply and approval types both set to 1, only last month's fill card is listed.
        mended.setApplyType(1);
        mended.setApprovalType(1);
        MyApplyListActivity lastMonths = launch(MyApplyListActivity.class,
                new Intent(app, MyApplyListActivity.class).putExtra("clock_log_show_detail", mended));
        assertTrue(shown(lastMonths, 1).get(0).contains("补卡申请"));

        // the pending leave: its detail, revoked there, while a notice is the newest message of the robot's chat
        JsonObject notice = new JsonParser().parse("{\"conversationType\":7,\"targetId\":\"u1\",\"objectName\":\"RC:TxtMsg\","
                + "\"content\":\"{\\\"content\\\":\\\"Clock in by nine\\\"}\",\"uid\":\"n1\",\"sentTime\":1}").getAsJsonObject();
        // The chat is emptied first so the wait below sees exactly this one message.
        clearRobotChat();
        ImRelay.deliver(server.store, ROBOT, notice);
        waitFor("the notice", () -> robotChat().size() == 1);
        // The filters are switched to pending and leave, which keeps the single leave row.
        mine.findViewById(R.id.my_apply_status_selected).performClick();
        choose("审核中");
        mine.findViewById(R.id.my_apply_type_selected).performClick();
        choose("请假申请");
        shown(mine, 1);
        ((RecyclerView) mine.findViewById(R.id.my_approval_list_view)).getChildAt(0).performClick();
        ApplyLeaveAttDetailActivity detail = follow(mine, ApplyLeaveAttDetailActivity.class);
        waitFor("the detail", () -> text(detail.findViewById(R.id.check_status_item)).endsWith("审核中"));
        assertTrue(text(detail.findViewById(R.id.apply_person_item)).endsWith("Alice"));
        assertTrue(text(detail.findViewById(R.id.leave_vacation_type_item)).endsWith("年假"));
        assertTrue(text(detail.findViewById(R.id.leave_reason_item)).endsWith("Family visit"));
        detail.findViewById(R.id.cancel_apply_action).performClick();
        // Revoking asks for confirmation, which confirm() accepts.
        confirm();
        // Status 3 is the revoked state, which the list later shows under 已撤销.
        waitFor("the revocation", () -> approval(leave).get("status").getAsInt() == 3);
        waitFor("the detail to close", detail::isFinishing);
        // With the pending filter still on, the revoked leave no longer appears.
        shown(mine, 0);
        mine.findViewById(R.id.my_apply_status_selected).performClick();
        choose("已撤销");
        assertTrue(shown(mine, 1).get(0).startsWith("请假申请 已撤销"));

        // the approver is told: a card of the revoked application waits for bob
        JsonObject card = server.store.rows("im_inbox", row -> row.get("userId").getAsString().equals("u2")).get(0);
        String content = card.getAsJsonObject("message").get("content").getAsString();
        assertTrue(content, content.contains(leave) && content.contains("\"status\":3") && content.contains("\"fromTo\":1"));
    }
}
