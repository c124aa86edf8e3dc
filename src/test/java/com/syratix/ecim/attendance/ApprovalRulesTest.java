/*
 * Checks the rules behind the applications by calling ApprovalTask through await. code() turns
 * each answer into an int: the RceErrorCode's value on failure, otherwise RceErrorCode.SUCCESS's
 * value. Each test arranges store rows (seed, clocked, edits to rule()) and logs in, then compares
 * codes, balances, statuses and the approvals table size. Several tests then drive a form to see
 * its refusal. Edits to rule() made after login still change later answers, as
 * fillCardsAsTheRuleAllows shows.
 */
package com.syratix.ecim.attendance;

import android.content.Intent;

import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.google.gson.JsonArray;
import com.syratix.ecim.attendance.bean.MendLogDetail;
import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.bean.news.result.LeaveResult;
import com.syratix.ecim.attendance.bean.news.result.OverTimeResult;
import com.syratix.ecim.attendance.ui.apply.ApplyClockOnActivity;
import com.syratix.ecim.attendance.ui.apply.ApplyLeaveAttActivity;
import com.syratix.ecim.attendance.ui.apply.ApplyOvertimeActivity;
import com.syratix.ecim.attendance.weight.ItemComponentView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the applications rest on: what fill cards the rule allows, the leave balances and
 * overtime windows worked out from the data, time off for overtime, who may approve, revoke or
 * read an application, and a form without a rule.
 */
public class ApprovalRulesTest extends ApprovalTestBase {

    /**
     * Any successful result, whatever its type, maps to the single SUCCESS value.
     */
    private static int code(Object answer) {
        return answer instanceof RceErrorCode ? ((RceErrorCode) answer).getValue() : RceErrorCode.SUCCESS.getValue();
    }

    /**
     * Files a one-day fill of alice's to bob for the day, with reason_type 5, and returns the
     * call's code.
     */
    private static int fill(LocalDate day) {
        FillInfo fill = new FillInfo();
        fill.setDate(day.format(DAY));
        fill.setReason_type(5);
        fill.setReason_detail("Forgot");
        return code(ApprovalTestBase.<GsonBaseInfo>await(cb -> ApprovalTask.getInstance().approvalApplyActionNew("u1", "u2", 1,
                Collections.singletonList(fill), null, null, null, cb)));
    }

    /**
     * Asks for the balance of kind and leaveType over the single day of today.
     */
    private static int balance(int kind, int leaveType) {
        String day = today().format(DAY);
        return ((LeaveResult) ApprovalTestBase.<LeaveResult>await(cb -> ApprovalTask.getInstance().getLeaveDuration(kind, day, day,
                leaveType, cb))).getDuration();
    }

    /**
     * Sends the decision for one sp number as the current user and returns the call's code.
     */
    private static int audit(String sp, int status) {
        return code(ApprovalTestBase.<GsonBaseInfo>await(cb -> ApprovalTask.getInstance().getApprovalAudit(Collections.singletonList(sp),
                "", status, cb)));
    }

    private static int revoke(String sp) {
        return code(ApprovalTestBase.<GsonBaseInfo>await(cb -> ApprovalTask.getInstance().approvalRevocationAction(sp, cb)));
    }

    /**
     * The end date is the start plus days minus 1. For example, days 2 from the 10th runs to the
     * 11th.
     */
    private static String leave(LocalDate day, int days, int type) {
        return "{\"start_date\":\"" + day.format(DAY) + "\",\"end_date\":\"" + day.plusDays(days - 1).format(DAY)
                + "\",\"duration\":" + days + ",\"duration_type\":1,\"reason_type\":" + type + ",\"reason_detail\":\"Off\"}";
    }

    @Test
    public void fillCardsAsTheRuleAllows() {
        // The 10th of last month has no clocks, the 12th has both a check-in and a check-out, and
        // the 11th has none either.
        LocalDate missed = today().minusMonths(1).withDayOfMonth(10);
        LocalDate normal = missed.plusDays(2);
        clocked(normal, 9, "0");
        clocked(normal, 18, "1");
        // The rule allows one fill (allow_apply_bk_cnt 1). The same day, another day and today
        // each answer a different code.
        rule().addProperty("allow_apply_bk_cnt", "1");
        loginWithRule("alice", "a1");
        assertEquals(10000, fill(missed));
        assertEquals(22004, fill(missed));
        assertEquals(22004, fill(normal));
        assertEquals(22002, fill(missed.plusDays(1)));
        assertEquals(22001, fill(today()));
        rule().addProperty("allow_apply_bk", "0");
        // With allow_apply_bk set to 0, the same call for the 11th answers 22003 instead of 22002.
        assertEquals(22003, fill(missed.plusDays(1)));
        // Only one of the fill calls added a row: the table holds the starting row plus one.
        assertEquals(2, approvals().size());

        // the form shows why and closes
        rule().addProperty("allow_apply_bk", "1");
        // The form is opened for the 11th, with both of that day's check statuses at 3.
        MendLogDetail day = new MendLogDetail();
        day.setCheckin_date(missed.plusDays(1).format(DAY));
        day.setCheckin_status(Arrays.asList(3, 3));
        ApplyClockOnActivity form = launch(ApplyClockOnActivity.class, new Intent(app, ApplyClockOnActivity.class)
                .putExtra("log_time", missed.plusDays(1).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
                .putExtra("log_first_time", day));
        ((android.widget.EditText) form.findViewById(R.id.approval_reason)).setText("Forgot");
        form.findViewById(R.id.approval_clock_action).performClick();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        // The form shows its refusal in a CustomDialog, and its centre button closes the form.
        assertEquals("补卡次数已用完", text(((CustomDialog) dialog()).mContent));
        ((CustomDialog) dialog()).mButtonCenter.performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void leaveBalancesFromQuotasLeavesAndTimeOff() {
        LocalDate day = today();
        // The seeds are a 2-day waiting leave of type 1, 1-day leaves of type 1 at statuses 1 and
        // 2, a 6-hour overtime at status 4 two days ago, and a waiting type-2 leave of duration 2
        // with duration_type 2.
        seed(2, 0, leave(day, 2, 1));
        seed(2, 1, leave(day, 1, 1));
        seed(2, 2, leave(day, 1, 1));
        seed(3, 4, overtime(day.minusDays(2), 6));
        seed(2, 0, "{\"start_date\":\"" + day.format(DAY) + "\",\"end_date\":\"" + day.format(DAY)
                + "\",\"duration\":2,\"duration_type\":2,\"reason_type\":2,\"reason_detail\":\"Dentist\"}");
        loginWithRule("alice", "a1");
        assertEquals(2, balance(1, 1));
        assertEquals(16, balance(2, 1));
        // balance(2, 2) is 4, which matches the 6-hour status-4 overtime less the duration-2
        // type-2 leave. In overtimeWindowsAndTimeOff, a 5-hour overtime alone gives 5.
        assertEquals(4, balance(2, 2));
        assertEquals(0, balance(1, 2));
        assertEquals(0, balance(1, 4));

        // a type with no balance left is refused in the form
        ApplyLeaveAttActivity form = launch(ApplyLeaveAttActivity.class, new Intent(app, ApplyLeaveAttActivity.class));
        ((ItemComponentView) form.findViewById(R.id.la_start_date)).performClick();
        pick(day, 0);
        ((ItemComponentView) form.findViewById(R.id.la_end_date)).performClick();
        pick(day, 0);
        ((ItemComponentView) form.findViewById(R.id.la_leave_vacation_type)).performClick();
        // Choosing a type with no balance shows a toast and clears the type, so sending is refused
        // next for want of a type.
        choose("婚假");
        waitFor("the refusal", () -> "请假余额不足".equals(toast()));
        assertEquals("", ((ItemComponentView) form.findViewById(R.id.la_leave_vacation_type)).getDetail());
        ((ItemComponentView) form.findViewById(R.id.la_reason)).setEditText("Wedding");
        form.findViewById(R.id.confirm_button).performClick();
        assertEquals("请选择请假类型", toast());
        // Six rows are the starting row plus the five seeds; the form added none.
        assertEquals(6, approvals().size());
    }

    @Test
    public void overtimeWindowsAndTimeOff() {
        LocalDate restDay = today().minusDays(1);
        JsonArray workdays = new JsonArray();
        // Every weekday except yesterday's is a workday, which makes yesterday a rest day.
        for (int weekday = 1; weekday <= 7; weekday++) {
            if (weekday != restDay.getDayOfWeek().getValue()) {
                workdays.add(weekday);
            }
        }
        rule().add("workdays", workdays);
        // off_work_sec is 18 hours, so work ends at 18:00 on workdays.
        rule().addProperty("off_work_sec", 18 * 3600);
        clocked(restDay, 10, "0");
        clocked(restDay, 15, "1");
        clocked(today(), 17, "1");
        loginWithRule("alice", "a1");
        OverTimeResult window = (OverTimeResult) ApprovalTestBase.<OverTimeResult>await(cb ->
                ApprovalTask.getInstance().getOverTimeLength(restDay.format(DAY), cb));
        // The window on the rest day runs from the 10:00 clock to the 15:00 clock, which gives 5
        // hours. Taking each time modulo 86400000 leaves 10 and 15 hours in ms.
        assertEquals(5, window.getDuration());
        assertEquals(10 * 3600000L, window.getStart_time() % 86400000L);
        assertEquals(15 * 3600000L, window.getEnd_time() % 86400000L);

        // left before the end of work: no overtime, and the form can't be sent
        ApplyOvertimeActivity form = launch(ApplyOvertimeActivity.class, new Intent(app, ApplyOvertimeActivity.class));
        ((ItemComponentView) form.findViewById(R.id.ov_date)).performClick();
        // Today's only clock is at 17:00, before the 18:00 end of work, so picking today shows a
        // refusal toast and leaves the date unset.
        pick(today(), 0);
        waitFor("the refusal", () -> "请假余额不足".equals(toast()));
        ((ItemComponentView) form.findViewById(R.id.ov_content)).setEditText("Late call");
        form.findViewById(R.id.confirm_button).performClick();
        assertEquals("请选择加班日期", toast());
        // Only the starting row is stored; the form sent nothing.
        assertEquals(1, approvals().size());

        // overtime agreed as time off adds to the time off left; a leave can't be
        String overtime = seed(3, 0, overtime(restDay, 5));
        String leave = seed(2, 0, leave(today(), 1, 1));
        login("bob", "b1");
        // Decision 3 is refused for a leave but accepted for the overtime, which moves the
        // overtime to status 4.
        assertEquals(30000, audit(leave, 3));
        assertEquals(10000, audit(overtime, 3));
        assertEquals(4, approval(overtime).get("status").getAsInt());
        login("alice", "a1");
        // Alice's time off left is then 5, the hours of that overtime.
        assertEquals(5, balance(2, 2));
    }

    @Test
    public void onlyTheApproverDecidesOnlyTheApplicantRevokesWhilePending() {
        String leave = seed(2, 0, leave(today(), 1, 1));
        login("alice", "a1");
        // Alice is the applicant, so her decision on her own leave is refused.
        assertEquals(10003, audit(leave, 1));
        ApplyApprovalDetailInfo detail = (ApplyApprovalDetailInfo) ApprovalTestBase.<ApplyApprovalDetailInfo>await(cb ->
                ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(2, leave, cb));
        assertEquals("Alice", detail.getApplicant_name());
        // Asking for the leave's detail under type 3 instead of its type 2 is refused.
        assertEquals(10004, code(ApprovalTestBase.<ApplyApprovalDetailInfo>await(cb ->
                ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(3, leave, cb))));
        // Carol is neither the applicant nor the approver, so she can neither read nor revoke.
        login("carol", "c1");
        assertEquals(10003, code(ApprovalTestBase.<ApplyApprovalDetailInfo>await(cb ->
                ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(2, leave, cb))));
        assertEquals(10003, revoke(leave));
        login("bob", "b1");
        assertEquals(10003, revoke(leave));
        // Bob rejects with status 2. A second decision is then refused, as is alice's revocation,
        // and the leave stays at status 2.
        assertEquals(10000, audit(leave, 2));
        assertEquals(30000, audit(leave, 1));
        login("alice", "a1");
        assertEquals(30000, revoke(leave));
        assertEquals(2, approval(leave).get("status").getAsInt());
    }

    @Test
    public void withoutARuleTheFormRefusesToSend() {
        // Carol logs in with plain login, without loginWithRule, so no attendance rule is loaded.
        login("carol", "c1");
        ApplyLeaveAttActivity form = launch(ApplyLeaveAttActivity.class, new Intent(app, ApplyLeaveAttActivity.class));
        ((ItemComponentView) form.findViewById(R.id.la_start_date)).performClick();
        pick(today(), 0);
        ((ItemComponentView) form.findViewById(R.id.la_end_date)).performClick();
        pick(today(), 0);
        ((ItemComponentView) form.findViewById(R.id.la_leave_vacation_type)).performClick();
        choose("事假");
        ((ItemComponentView) form.findViewById(R.id.la_reason)).setEditText("Moving house");
        form.findViewById(R.id.confirm_button).performClick();
        assertEquals("未获取到考勤规则", toast());
        // The refusal adds nothing: the table still holds only the starting row.
        assertEquals(1, approvals().size());
    }
}
