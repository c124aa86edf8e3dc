/*
 * Walks one employee's fixed deposits through the UI: listing the one that has matured, putting
 * 2000 in for a year, then settling the matured deposit. Settling opens the payment-password
 * screen for a result, and the test feeds the result back to the detail screen by hand. The store
 * is checked for the interest and the balance.
 */
package cn.ixririo.bpm.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import cn.ixririo.bpm.lib.widgets.verifyview.VerifyCodeView;
import cn.ixririo.bpm.user.account.VerifyPaymentPasswordActivity;
import cn.ixririo.bpm.user.capital.CapitalActivity;
import cn.ixririo.bpm.user.capital.FixedDepositInfoActivity;
import cn.ixririo.bpm.user.capital.FixedDepositIntoActivity;
import cn.ixririo.bpm.user.capital.FixedDepositListActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixed deposits: the list, money put in for a term, a deposit's detail, and its settlement
 * behind the payment password.
 */
public class DepositTest extends UserPortalTestBase {

    @Test
    public void depositsListedPutInAndSettledBehindThePaymentPassword() {
        CapitalActivity capital = launch(CapitalActivity.class, new Intent(app, CapitalActivity.class));
        waitFor("the balance", () -> shown(capital, R.id.tv_user_capital_balance).equals("¥ 5,000.00"));
        capital.findViewById(R.id.tv_btn_user_fixed_deposit).performClick();
        FixedDepositListActivity list = follow(capital, FixedDepositListActivity.class);
        RecyclerView rows = list.findViewById(R.id.base_rv_content);
        waitFor("the deposits", () -> rows(rows).size() == 1);
        assertEquals("alice-1-12 已到期 一年 1.95% ¥1000.0 2023-01-10 2024-01-10", rows(rows).get(0));

        action(list, "转入").performClick();
        FixedDepositIntoActivity into = follow(list, FixedDepositIntoActivity.class);
        // The term picker needs the term names loaded in the background, so the test waits for
        // that field before opening it.
        waitFor("the terms", () -> field(into, "termNames") != null);
        into.findViewById(R.id.tv_deposit_term).performClick();
        // The picker is the latest dialog; its ListView is found by walking the dialog's view
        // tree, and row 1 is the one-year term.
        ListView terms = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("一年", terms.getAdapter().getItem(1));
        terms.performItemClick(null, 1, 1);
        assertEquals("年利率(%) 1.95", shown(into, R.id.tv_interest_rate));
        type(into, R.id.et_deposit_amount, "2000");
        into.findViewById(R.id.btn_confirm).performClick();
        waitFor("the deposit", () -> shown(into, R.id.btn_confirm).equals("转  入 成  功"));
        // Putting 2000 in moves it out of the balance: 5000 - 2000 = 3000.
        assertEquals(3000, balance("u1"), 0);
        // The new deposit is listed first, pushing the older one to the second row.
        waitFor("the list refreshed", () -> rows(rows).size() == 2 && rows(rows).get(0).startsWith("alice-2-12 存款中 一年 1.95% ¥2000.0"));

        nextPress();
        tap(rows, "alice-1-12");
        FixedDepositInfoActivity info = follow(list, FixedDepositInfoActivity.class);
        waitFor("the detail", () -> shown(info, R.id.tv_is_statement).equals("状态 存款中"));
        assertEquals("是否到期 是", shown(info, R.id.tv_has_expire));
        action(info, "结算").performClick();
        ShadowActivity.IntentForResult ask = shadowOf(info).getNextStartedActivityForResult();
        VerifyPaymentPasswordActivity password = launch(VerifyPaymentPasswordActivity.class, ask.intent);
        VerifyCodeView digits = password.findViewById(R.id.verify_code_view);
        // A wrong password is refused with a toast, and the screen stays open for another try.
        enter(digits, "111111");
        waitFor("the refusal", () -> "支付密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isFinishing());
        enter(digits, "246810");
        waitFor("the password checked", password::isFinishing);
        // The password screen closes on success; its result is passed back to the detail screen,
        // which then asks for confirmation in a popup.
        shadowOf(info).receiveResult(ask.intent, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        popup("确定");
        waitFor("the settlement", () -> shown(info, R.id.tv_is_statement).equals("状态 已结算"));
        JsonObject settled = server.store.find("bpm_fixed_deposits", "CID", "fd1");
        // One year at 1.95% on 1000 gives 1000 × 0.0195 = 19.5.
        assertEquals(19.5, settled.get("FixedAccrual").getAsDouble(), 0);
        // The rest of the interest is read back from the store rather than fixed, so the shown
        // text and the balance are checked against that sum.
        double interest = 19.5 + settled.get("OverstepAccrual").getAsDouble();
        assertEquals("利息 " + interest, shown(info, R.id.tv_statement_accrual));
        // Settlement returns the 1000 principal plus all the interest to the 3000 left after the
        // deposit.
        assertEquals(3000 + 1000 + interest, balance("u1"), 0.001);
        assertEquals(View.GONE, action(info, "结算").getVisibility());
        waitFor("the list refreshed", () -> rows(rows).get(1).startsWith("alice-1-12 已结算"));
        assertTrue(info.findViewById(R.id.ll_statement_accrual_info).getVisibility() == View.VISIBLE);
    }
}
