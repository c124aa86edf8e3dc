/*
 * Exercises the approver's check screen. openAsBob seeds a leave and a fill from alice to bob as
 * waiting rows, logs bob in, opens ApprovalCheckActivity, and waits for the waiting tab to load.
 * tab() and data() reach each pager page's RecyclerView and its adapter data, which the tests poll
 * as lists change. The first test rejects the fill and approves the leave from their detail
 * screens, then refreshes the done tab; the second turns on batch mode and approves everything
 * except overtime.
 */
package com.syratix.ecim.attendance;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.rongcloud.rce.base.ui.adapter.CustomViewPagerAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syratix.ecim.attendance.ui.approval.ApprovalCheckActivity;
import com.syratix.ecim.attendance.ui.approval.ClockOnApplyCheckDetailActivity;
import com.syratix.ecim.attendance.ui.approval.LeaveApplyCheckDetailActivity;
import com.syratix.ecim.attendance.ui.approval.adapter.ApprovalCheckAdapter;
import com.syratix.ecim.attendance.weight.ItemComponentView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: the approver's applications to check, waiting and done; a detail, rejected (an opinion
 * required) or approved; the batch approval of the waiting ones, overtime left out.
 */
public class ApprovalCheckTest extends ApprovalTestBase {
    /**
     * The sp numbers that openAsBob seeds; the tests read them afterwards to check each row's
     * status in the store.
     */
    private String leave;
    private String fill;

    /**
     * waiting is the expected size of the waiting tab, and the wait fails unless the loaded list
     * reaches exactly that size.
     */
    private ApprovalCheckActivity openAsBob(int waiting) {
        // seed dates each row 60 seconds earlier per row already stored. With the one existing
        // row, the leave gets now minus 60 s and the fill gets now minus 120 s, so the leave lists
        // above the fill.
        leave = seed(2, 0, "{\"start_date\":\"" + today().format(DAY) + "\",\"end_date\":\"" + today().format(DAY)
                + "\",\"duration\":1,\"duration_type\":1,\"reason_type\":1,\"reason_detail\":\"Family visit\"}");
        fill = seed(1, 0, "{\"date\":\"" + today().minusDays(1).format(DAY) + "\",\"reason_type\":4,\"reason_detail\":\"Reader broken\"}");
        loginWithRule("bob", "b1");
        ApprovalCheckActivity screen = launch(ApprovalCheckActivity.class, new Intent(app, ApprovalCheckActivity.class));
        waitFor("the waiting applications", () -> data(screen, 0).size() == waiting);
        return screen;
    }

    private static RecyclerView tab(ApprovalCheckActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.clock_check_tab_view_pager);
        // The page's view comes from the fragment that the pager's adapter holds at that index.
        return ((CustomViewPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recyclerview);
    }

    private static List<?> data(ApprovalCheckActivity screen, int index) {
        return ((ApprovalCheckAdapter) tab(screen, index).getAdapter()).getData();
    }

    @Test
    public void waitingAndDoneTabsADetailRejectedOrApproved() {
        ApprovalCheckActivity screen = openAsBob(2);
        RecyclerView waiting = tab(screen, 0);
        List<String> rows = rows(waiting);
        // Row 0 is the newer leave and row 1 the older fill, as the apply times from seed order
        // them.
        assertTrue(rows.toString(), rows.get(0).startsWith("Alice的请假申请") && rows.get(0).contains("请假类型：年假"));
        assertTrue(rows.toString(), rows.get(1).startsWith("Alice的补卡申请") && rows.get(1).contains("漏刷卡"));
        // The done tab already shows one row: the approved outwork application the store started
        // with.
        waitFor("the done applications", () -> data(screen, 1).size() == 1);
        assertTrue(rows(tab(screen, 1)).get(0).startsWith("Alice的外出申请 已通过"));

        waiting.getChildAt(1).performClick();
        ClockOnApplyCheckDetailActivity fillDetail = follow(screen, ClockOnApplyCheckDetailActivity.class);
        waitFor("the fill card", () -> text(fillDetail.findViewById(R.id.approval_name)).equals("Alice"));
        assertEquals("缺卡", text(fillDetail.findViewById(R.id.rcj_approval_status)));
        // Rejecting without an opinion only shows a toast; the store keeps the fill at status 0.
        fillDetail.findViewById(R.id.check_reject).performClick();
        assertEquals("备注", toast());
        assertEquals(0, approval(fill).get("status").getAsInt());
        ((EditText) fillDetail.findViewById(R.id.rcj_opinion_edit)).setText("No reader fault logged");
        fillDetail.findViewById(R.id.check_reject).performClick();
        confirm();
        // Rejection sets status 2 and stores the typed opinion as the comment.
        waitFor("the rejection", () -> approval(fill).get("status").getAsInt() == 2);
        assertEquals("No reader fault logged", approval(fill).get("comment").getAsString());
        waitFor("the fill card to close", fillDetail::isFinishing);
        waitFor("the waiting list to shrink", () -> data(screen, 0).size() == 1);

        rows(waiting);
        // Once the fill has gone from the waiting list, its only child, at index 0, is the leave.
        waiting.getChildAt(0).performClick();
        LeaveApplyCheckDetailActivity leaveDetail = follow(screen, LeaveApplyCheckDetailActivity.class);
        waitFor("the leave", () -> text(leaveDetail.findViewById(R.id.leave_reason_item)).endsWith("Family visit"));
        // The leave screen also refuses a rejection without an opinion.
        leaveDetail.findViewById(R.id.check_reject).performClick();
        assertEquals("备注", toast());
        assertEquals(0, approval(leave).get("status").getAsInt());
        ((ItemComponentView) leaveDetail.findViewById(R.id.check_ad_item)).setEditText("Enjoy");
        leaveDetail.findViewById(R.id.check_agree).performClick();
        confirm();
        waitFor("the approval", () -> approval(leave).get("status").getAsInt() == 1);
        assertEquals("Enjoy", approval(leave).get("comment").getAsString());
        waitFor("the leave to close", leaveDetail::isFinishing);
        waitFor("the waiting list to empty", () -> data(screen, 0).isEmpty());

        ((ViewPager) screen.findViewById(R.id.clock_check_tab_view_pager)).setCurrentItem(1);
        ((SmartRefreshLayout) tab(screen, 1).getParent()).autoRefresh();
        // The done tab only reloads after autoRefresh; its three rows are the starting outwork row
        // plus the two just decided.
        waitFor("the done applications", () -> data(screen, 1).size() == 3);
        rows = rows(tab(screen, 1));
        // The newer leave lists above the fill in the done tab too.
        assertTrue(rows.toString(), rows.get(0).startsWith("Alice的请假申请 已通过"));
        assertTrue(rows.toString(), rows.get(1).startsWith("Alice的补卡申请 已驳回"));
    }

    @Test
    public void batchApprovalLeavesOvertimeOut() {
        // The overtime is seeded first, so it gets now minus 60 s, the leave now minus 120 s and
        // the fill now minus 180 s. That puts the overtime at child 0 and the leave at child 1.
        String overtime = seed(3, 0, overtime(today(), 2));
        ApprovalCheckActivity screen = openAsBob(3);
        RecyclerView waiting = tab(screen, 0);
        rows(waiting);
        // The nav option turns on batch mode, which checks the boxes of the waiting rows that can
        // be batch approved.
        screen.findViewById(R.id.check_imgbtn_nav_option).performClick();
        rows(waiting);
        assertTrue(((android.widget.CheckBox) waiting.getChildAt(1).findViewById(R.id.check_box)).isChecked());
        android.widget.CheckBox overtimeBox = waiting.getChildAt(0).findViewById(R.id.check_box);
        assertFalse(overtimeBox.isChecked());
        // Tapping the overtime's box shows a toast and leaves the box unchecked.
        overtimeBox.performClick();
        assertEquals("加班申请不能批量审批", toast());
        assertFalse(overtimeBox.isChecked());

        screen.findViewById(R.id.check_agree).performClick();
        confirm();
        waitFor("the batch approval", () -> approval(leave).get("status").getAsInt() == 1 && approval(fill).get("status").getAsInt() == 1);
        // The batch approves the leave and the fill but leaves the overtime at status 0, and one
        // row stays waiting.
        assertEquals(0, approval(overtime).get("status").getAsInt());
        waitFor("the waiting list to shrink", () -> data(screen, 0).size() == 1);
    }
}
