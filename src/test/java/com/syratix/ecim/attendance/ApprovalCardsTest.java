/*
 * Runs the attendance robot's approval cards end to end. Alice files an application through
 * ApprovalTask. The test then switches to bob with as(), waits for the card in his robot chat, and
 * draws and clicks it through drawAndClick, which uses the provider the conversation would pick.
 * The first test approves from the check screen that the click opens, then switches back to alice
 * to check her result card and the detail screen it opens. The second binds two overtime cards
 * into one reused view, and the third revokes a fill application and checks bob's chat. The user
 * switches must happen in the order shown, because cards() reads only the current user's chat.
 */
package com.syratix.ecim.attendance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.syratix.ecim.attendance.bean.news.FillInfo;
import com.syratix.ecim.attendance.bean.news.LeaveInfo;
import com.syratix.ecim.attendance.message.RCJClockApprovalMessage;
import com.syratix.ecim.attendance.message.RCJLeaveApprovalMessage;
import com.syratix.ecim.attendance.message.RCJOverTimeApprovalMessage;
import com.syratix.ecim.attendance.provider.RCJOverTimeApprovalProvider;
import com.syratix.ecim.attendance.ui.apply.ApplyLeaveAttDetailActivity;
import com.syratix.ecim.attendance.ui.approval.ClockOnApplyCheckDetailActivity;
import com.syratix.ecim.attendance.ui.approval.LeaveApplyCheckDetailActivity;
import com.syratix.ecim.attendance.weight.ItemComponentView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 16 and 17: the attendance robot's cards in chat, to the approver and back to the
 * applicant, their summaries and their click to the detail; a revoked application's card taken
 * from the approver's chat.
 */
public class ApprovalCardsTest extends ApprovalTestBase {

    /** The card as the conversation draws it, clicked there. */
    @SuppressWarnings("unchecked")
    private static String drawAndClick(Activity chat, Message message) {
        // Looks up the provider by the card's content class, the same lookup the conversation
        // makes; the providers come from the registrations in ApprovalTestBase.registerApprovals.
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        View card = provider.newView(chat, null);
        // bindView and onItemClick each get their own UIMessage wrapping the same message.
        provider.bindView(card, 0, message.getContent(), UIMessage.obtain(message));
        // The click starts an activity from chat, and callers read it afterwards with
        // shadowOf(chat).getNextStartedActivity().
        provider.onItemClick(card, 0, message.getContent(), UIMessage.obtain(message));
        // The card text and the summary are joined with " | ", so callers check the start of the
        // string for the card and the end for the summary.
        return text(card) + " | " + provider.getContentSummary(message.getContent());
    }

    @Test
    public void cardsToTheApproverAndBackToTheApplicantOpenTheirDetail() {
        as("alice", "a1", "u1");
        LeaveInfo leave = new LeaveInfo();
        leave.setStart_date(today().format(DAY));
        leave.setEnd_date(today().format(DAY));
        leave.setDuration(1);
        leave.setDuration_type(1);
        leave.setReason_type(1);
        leave.setReason_detail("Family visit");
        // await answers either the task's result or an RceErrorCode, so the instanceof check is
        // what asserts that the call succeeded. Type 2 is a leave, matching seed's mapping.
        assertTrue(ApprovalTestBase.<GsonBaseInfo>await(cb -> ApprovalTask.getInstance().approvalApplyActionNew("u1", "u2", 2, null, leave, null, null, cb))
                instanceof GsonBaseInfo);
        // The store already holds one approval row before the test (ApprovalRulesTest finds a size
        // of 1 when nothing was filed), so alice's new application is at index 1.
        String sp = approvals().get(1).get("sp_number").getAsString();

        as("bob", "b1", "u2");
        // Card delivery is asynchronous, so the test polls bob's chat until the one card about sp
        // shows.
        waitFor("bob's card", () -> cards(sp).size() == 1);
        Message request = cards(sp).get(0);
        // getFromTo is 1 on the card to the approver and 0 on the result card back to the
        // applicant.
        assertEquals(1, ((RCJLeaveApprovalMessage) request.getContent()).getFromTo());
        // A bare host activity stands in for the chat and is reused for alice's card later, so
        // each getNextStartedActivity call returns the intent started by the latest click.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String shown = drawAndClick(chat, request);
        assertTrue(shown, shown.startsWith("请假申请 Alice的请假申请（审批中）"));
        assertTrue(shown, shown.endsWith("| [申请]Alice的请假申请（审批中）"));
        Intent toCheck = shadowOf(chat).getNextStartedActivity();
        assertEquals(LeaveApplyCheckDetailActivity.class.getName(), toCheck.getComponent().getClassName());
        assertEquals(sp, toCheck.getStringExtra("sp_number"));
        // The screen is launched with the intent the card started, so it finds the application
        // through that intent's sp_number extra.
        LeaveApplyCheckDetailActivity check = launch(LeaveApplyCheckDetailActivity.class, toCheck);
        waitFor("the leave", () -> text(check.findViewById(R.id.leave_reason_item)).endsWith("Family visit"));
        ((ItemComponentView) check.findViewById(R.id.check_ad_item)).setEditText("Enjoy");
        // The opinion is filled in before agreeing, and confirm() then presses the dialog's right
        // button.
        check.findViewById(R.id.check_agree).performClick();
        confirm();
        waitFor("the approval", () -> approval(sp).get("status").getAsInt() == 1);
        // After the decision, bob's card about sp is removed from his chat and the check screen
        // finishes.
        waitFor("the handled card to leave bob's chat", () -> cards(sp).isEmpty() && check.isFinishing());

        // From here on, cards() reads alice's chat.
        as("alice", "a1", "u1");
        waitFor("alice's card", () -> cards(sp).size() == 1);
        Message result = cards(sp).get(0);
        assertEquals(0, ((RCJLeaveApprovalMessage) result.getContent()).getFromTo());
        shown = drawAndClick(chat, result);
        assertTrue(shown, shown.startsWith("你的请假申请已通过"));
        assertTrue(shown, shown.endsWith("| [审批]你的请假申请已通过"));
        Intent toDetail = shadowOf(chat).getNextStartedActivity();
        assertEquals(ApplyLeaveAttDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        ApplyLeaveAttDetailActivity detail = launch(ApplyLeaveAttDetailActivity.class, toDetail);
        waitFor("the detail", () -> text(detail.findViewById(R.id.check_status_item)).endsWith("已通过"));
        assertTrue(text(detail.findViewById(R.id.ad_item)).endsWith("Enjoy"));
    }

    @Test
    public void aRejectedOvertimeCardDrawnInTheViewOfAnAgreedOneShowsItsOwnStatus() {
        // No IM is involved here: the provider is built directly and bound with a null UIMessage,
        // so only the content drives the view.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RCJOverTimeApprovalProvider provider = new RCJOverTimeApprovalProvider();
        View card = provider.newView(chat, null);
        // The agreed card is bound first so its texts remain in the view; the rejected card bound
        // next must overwrite apply_status rather than keep the agreed text.
        provider.bindView(card, 0, overtimeCard(1), null);
        assertEquals("同意加班", text(card.findViewById(R.id.apply_status)));
        provider.bindView(card, 0, overtimeCard(2), null);
        assertEquals("Alice的加班申请（已拒绝）", text(card.findViewById(R.id.apply_name_and_status)));
        assertEquals("已驳回", text(card.findViewById(R.id.apply_status)));
    }

    /** The robot's card to the applicant about an overtime application in the status. */
    private static RCJOverTimeApprovalMessage overtimeCard(int status) {
        // Each card's sp_number is "ot" plus its status. The end_time of 7200000 ms is two hours
        // after start_time 0.
        return new RCJOverTimeApprovalMessage("{\"sp_number\":\"ot" + status + "\",\"applicant_name\":\"Alice\",\"status\":" + status
                + ",\"overtime_detail\":{\"date\":\"20240105\",\"date_type\":0,\"start_time\":0,\"end_time\":7200000}}", 1);
    }

    @Test
    public void aRevokedFillCardLeavesTheApproversChat() {
        as("alice", "a1", "u1");
        FillInfo fill = new FillInfo();
        // The fill is for yesterday, sent as type 1 with a list of one FillInfo.
        fill.setDate(today().minusDays(1).format(DAY));
        fill.setReason_type(4);
        fill.setReason_detail("Reader broken");
        ApprovalTestBase.<GsonBaseInfo>await(cb -> ApprovalTask.getInstance().approvalApplyActionNew("u1", "u2", 1, Collections.singletonList(fill), null, null, null, cb));
        String sp = approvals().get(1).get("sp_number").getAsString();

        as("bob", "b1", "u2");
        waitFor("bob's card", () -> cards(sp).size() == 1);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String shown = drawAndClick(chat, cards(sp).get(0));
        assertTrue(shown, shown.contains("Alice的补卡申请（审批中）"));
        Intent toCheck = shadowOf(chat).getNextStartedActivity();
        assertEquals(ClockOnApplyCheckDetailActivity.class.getName(), toCheck.getComponent().getClassName());
        // The fill check screen receives the sp number under approval_log_id, not sp_number.
        assertEquals(sp, toCheck.getStringExtra("approval_log_id"));

        as("alice", "a1", "u1");
        ApprovalTestBase.<GsonBaseInfo>await(cb -> ApprovalTask.getInstance().approvalRevocationAction(sp, cb));
        // The status reads 3 once the revocation has gone through.
        assertEquals(3, approval(sp).get("status").getAsInt());

        as("bob", "b1", "u2");
        // The wait holds only when exactly one card about sp remains and its JSON carries status
        // 3, so the waiting card bob clicked is no longer in his chat.
        waitFor("only the revoked card", () -> {
            List<Message> cards = cards(sp);
            return cards.size() == 1 && contentOf(cards.get(0)).contains("\"status\":3");
        });
        // The remaining card is still a clock card, the type used for fill applications.
        assertTrue(cards(sp).get(0).getContent() instanceof RCJClockApprovalMessage);
    }
}
