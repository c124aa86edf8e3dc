/*
 * Drives the capital screens through Robolectric against the test server's user data, asserting
 * what each screen shows and what the server's store holds afterwards. Most tests open the
 * employee capital screen through capital(), which returns only once the balance has loaded, then
 * follow a button to a child screen and query it. Clicks that depend on data loaded in the
 * background wait first for that data, such as a task id. Two taps on one screen within a second
 * are separated by nextPress, because the screen ignores the second tap otherwise.
 */
package cn.ixririo.bpm.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.ixririo.bpm.lib.ui.BaseFlowWebViewActivity;
import cn.ixririo.bpm.user.capital.AccrualListActivity;
import cn.ixririo.bpm.user.capital.CapitalActivity;
import cn.ixririo.bpm.user.capital.CapitalTransferAccountActivity;
import cn.ixririo.bpm.user.capital.EmployeeListActivity;
import cn.ixririo.bpm.user.capital.SalaryDetailActivity;
import cn.ixririo.bpm.user.capital.SaleManageCapitalActivity;
import cn.ixririo.bpm.user.capital.SaleManageCapitalPoolActivity;
import cn.ixririo.bpm.user.capital.SaleManageFixedDepositListActivity;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The capital screens: an employee's account and a business manager's with its capital pool and
 * deposits, the accrual detail, the salary slip, and a transfer to a colleague with the SMS code.
 */
public class CapitalTest extends UserPortalTestBase {

    /**
     * Opens the employee capital screen as the logged-in user and returns it only after the
     * balance text reads 5,000.00, so callers start from a fully loaded screen.
     */
    private CapitalActivity capital() {
        CapitalActivity screen = launch(CapitalActivity.class, new Intent(app, CapitalActivity.class));
        waitFor("the balance", () -> shown(screen, R.id.tv_user_capital_balance).equals("¥ 5,000.00"));
        return screen;
    }

    @Test
    public void employeeCapital() {
        CapitalActivity screen = capital();
        assertEquals("账户余额", shown(screen, R.id.ac_ca_tv1));
        waitFor("the rate and interest", () -> shown(screen, R.id.tv_btn_user_accrual_rate).equals("0.3%")
                && shown(screen, R.id.tv_btn_user_accrual_total).equals("计息合计:2.55"));
        // An employee account has no money being withdrawn, so that line stays hidden, unlike the
        // business manager's screen below.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_btn_user_accrual_withdrawing).getVisibility());
        RecyclerView ledger = screen.findViewById(R.id.list_capital_info);
        // The ledger starts empty and fills only after a query with a begin date.
        assertTrue(rows(ledger).isEmpty());
        type(screen, R.id.et_begindate_capital, "2024-05-01");
        screen.findViewById(R.id.tv_bt_capital_detail_query).performClick();
        waitFor("May's ledger", () -> rows(ledger).equals(Arrays.asList("存款 + 5000.0 类型：收入 2024-05-06 10:00:00")));

        // The deposit button builds its URL from this task id, which arrives in the background;
        // clicking before it is filled would start the flow without TASKID=513.
        waitFor("the deposit process", () -> !"".equals(field(screen, "ckTaskid")));
        screen.findViewById(R.id.tv_btn_user_capital_cun).performClick();
        Intent deposit = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaseFlowWebViewActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals(base + "/iportal/remotesignin.aspx?ASSIGNEDTOUSER=alice&TASKID=513", deposit.getStringExtra("BASE_URL"));
    }

    @Test
    public void rateShownAsAPlainPercentage() {
        // Replacing the stored rate with 0.035 must show as 3.5%, so the screen multiplies the
        // fraction by 100 and adds no padding or rounding to two places.
        server.store.find("bpm_accrual_rates", "From", "2020-01-01").addProperty("Rate", 0.035);
        CapitalActivity screen = capital();
        // Lets the task's pending requests finish and then drains the main looper, so the rate
        // text is final before it is read.
        settle(CapitalAndSaleTask.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3.5%", shown(screen, R.id.tv_btn_user_accrual_rate));
    }

    @Test
    public void ledgerAnsweredAfterARotationDoesNotCrash() {
        ActivityController<CapitalActivity> controller;
        // the server answers only once the screen has been rotated
        synchronized (server.store) {
            controller = Robolectric.buildActivity(CapitalActivity.class, new Intent(app, CapitalActivity.class)).setup();
            controller.recreate();
        }
        CapitalActivity screen = controller.get();
        waitFor("the balance", () -> shown(screen, R.id.tv_user_capital_balance).equals("¥ 5,000.00"));
        // The test passes if settling the task and running the late callbacks on the main looper
        // throws nothing.
        settle(CapitalAndSaleTask.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void businessManagerCapitalAndPool() throws Exception {
        login("dave", "d4");
        SaleManageCapitalActivity screen = launch(SaleManageCapitalActivity.class, new Intent(app, SaleManageCapitalActivity.class));
        waitFor("the running account", () -> shown(screen, R.id.tv_user_capital_balance).equals("¥ 20,000.00")
                && shown(screen, R.id.tv_btn_user_accrual_withdrawing).equals("支款中金额:3000.0"));
        assertEquals("往来户余额", shown(screen, R.id.ac_ca_tv1));
        // The withdraw button needs the withdrawal task id, and for Dave it is 514.
        waitFor("the withdrawal process", () -> !"".equals(field(screen, "zkTaskid")));
        screen.findViewById(R.id.tv_btn_user_capital_withdraw).performClick();
        Intent withdraw = shadowOf(screen).getNextStartedActivity();
        assertEquals(base + "/iportal/remotesignin.aspx?ASSIGNEDTOUSER=dave&TASKID=514", withdraw.getStringExtra("BASE_URL"));

        // The screen ignores a second press within a second, so this waits before the pool button
        // is tapped.
        nextPress();
        screen.findViewById(R.id.tv_btn_user_capital_pool).performClick();
        SaleManageCapitalPoolActivity pool = follow(screen, SaleManageCapitalPoolActivity.class);
        waitFor("the pool", () -> shown(pool, R.id.tv_user_capital_balance).equals("¥ 20,000.00")
                && shown(pool, R.id.tv_btn_user_accrual_total).equals("计息合计:5.2") && shown(pool, R.id.tv_btn_user_accrual_rate).equals("0.3%"));
        assertEquals("资金池余额", shown(pool, R.id.ac_ca_tv1));
        settle(cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask.getInstance());
        type(pool, R.id.et_begindate_capital, "2024-06-01");
        type(pool, R.id.et_enddate_capital, "2024-06-30");
        pool.findViewById(R.id.tv_bt_capital_detail_query).performClick();
        RecyclerView accruals = pool.findViewById(R.id.list_capital_info);
        // The pool's query lists accrual rows, not ledger lines, for the June range.
        waitFor("the pool's accruals", () -> rows(accruals).equals(Arrays.asList("类型：未结算 5.2 2024-06-20 20000.0")));
        pool.findViewById(R.id.tv_btn_user_fixed_deposit).performClick();
        SaleManageFixedDepositListActivity deposits = follow(pool, SaleManageFixedDepositListActivity.class);
        RecyclerView vouchers = deposits.findViewById(R.id.base_rv_content);
        waitFor("the manager's deposits", () -> rows(vouchers).equals(Arrays.asList("dave-1-06 已到期 六个月 1.65% ¥8000.0 2024-03-01 2024-09-01")));
    }

    @Test
    public void accrualDetail() {
        CapitalActivity screen = capital();
        screen.findViewById(R.id.tv_btn_user_accrual_detail).performClick();
        AccrualListActivity detail = follow(screen, AccrualListActivity.class);
        settle(cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask.getInstance());
        type(detail, R.id.et_begindate_accrual, "2024-05-01");
        type(detail, R.id.et_enddate_accrual, "2024-06-30");
        detail.findViewById(R.id.tv_bt_accrual_detail_query).performClick();
        RecyclerView rows = detail.findViewById(R.id.list_list_accrual_detail);
        waitFor("the accruals", () -> rows(rows).equals(Arrays.asList("类型：未结算 1.3 2024-06-20 5000.0", "类型：已结算 1.25 2024-05-20 5000.0")));
    }

    @Test
    public void salaryDetailOfAMonth() {
        CapitalActivity screen = capital();
        screen.findViewById(R.id.tv_btn_user_salary_detail).performClick();
        SalaryDetailActivity salary = follow(screen, SalaryDetailActivity.class);
        waitFor("last month: none", () -> shown(salary, R.id.tv_user_salary_none).equals("没有查询到数据！"));
        salary.findViewById(R.id.et_begindate_capital).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 3 is April and the field shows 2024-04.
        picker.updateDate(2024, 3, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("April picked", () -> shown(salary, R.id.et_begindate_capital).equals("2024-04"));
        salary.findViewById(R.id.tv_bt_capital_detail_query).performClick();
        waitFor("April's slip", () -> salary.findViewById(R.id.ll_user_salary_detail).getVisibility() == View.VISIBLE);
        assertEquals("姓名 Alice", shown(salary, R.id.tv_fromer_username));
        assertEquals("绩效 1500.0", shown(salary, R.id.tv_fromer_perfsalary));
        assertEquals("实发金额 8580.0", shown(salary, R.id.tv_fromer_issuedsalary));
        // April's record gives this slip line no value, and it is shown as empty text.
        assertEquals("", shown(salary, R.id.tv_fromer_nigtysalary));
    }

    @Test
    public void transferToAColleagueWithTheCode() {
        CapitalActivity screen = capital();
        screen.findViewById(R.id.tv_btn_user_capital_transfer).performClick();
        CapitalTransferAccountActivity transfer = follow(screen, CapitalTransferAccountActivity.class);
        // Tapping the receiver field starts the employee list for a result; the test launches that
        // list itself from the same intent and hands its result back to the transfer screen.
        transfer.findViewById(R.id.et_recevicer_name).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(transfer).getNextStartedActivityForResult();
        EmployeeListActivity people = launch(EmployeeListActivity.class, pick.intent);
        RecyclerView list = people.findViewById(R.id.rv_list);
        waitFor("the colleagues", () -> rows(list).size() == 3);
        tap(list, "Carol");
        shadowOf(transfer).receiveResult(pick.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertEquals("收款人 Carol", shown(transfer, R.id.et_recevicer_name));
        assertEquals("部门 财务部", shown(transfer, R.id.tv_recevicer_dpt));

        // Typing 1200.567 leaves 1200.56, so the amount field cuts to two decimals rather than
        // rounding, which would give 1200.57.
        type(transfer, R.id.et_recevicer_amount, "1200.567");
        assertEquals("1200.56", shown(transfer, R.id.et_recevicer_amount));
        nextPress();
        transfer.findViewById(R.id.btn_send_verify).performClick();
        waitFor("the code sent", () -> !transfer.findViewById(R.id.btn_send_verify).isEnabled());
        type(transfer, R.id.et_remark, "聚餐");
        // Chooses whichever of 000000 and 111111 differs from the issued code, so this attempt is
        // wrong whatever code was sent.
        type(transfer, R.id.et_verify, "000000".equals(code("u1", "transfer")) ? "111111" : "000000");
        transfer.findViewById(R.id.btn_confirm).performClick();
        waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code moves no money, so the balance is still 5000.
        assertEquals(5000, balance("u1"), 0);

        type(transfer, R.id.et_verify, code("u1", "transfer"));
        transfer.findViewById(R.id.btn_confirm).performClick();
        waitFor("the transfer", () -> shown(transfer, R.id.btn_confirm).equals("转账成功"));
        // 5000 - 1200.56 = 3799.44 for Alice, and Carol gains the same 1200.56, ending at 2200.56.
        assertEquals(3799.44, balance("u1"), 0.001);
        assertEquals(2200.56, balance("u3"), 0.001);

        // The capital screen is still open under the transfer screen; a fresh query there must
        // show the new balance and exactly one ledger line for the transfer.
        screen.findViewById(R.id.tv_bt_capital_detail_query).performClick();
        RecyclerView ledger = screen.findViewById(R.id.list_capital_info);
        waitFor("the new balance and ledger line", () -> shown(screen, R.id.tv_user_capital_balance).equals("¥ 3,799.44")
                && rows(ledger).size() == 1 && rows(ledger).get(0).startsWith("转账给Carol：聚餐 - 1200.56 类型：支出"));
    }
}
