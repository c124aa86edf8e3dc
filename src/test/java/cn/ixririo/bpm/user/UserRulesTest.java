/*
 * Calls the server through the task singletons directly, bypassing the screens, to check the rules
 * the user jobs depend on; the last test then checks how the capital screen's buttons respond to
 * the account type and balance. call turns each callback into a value to compare: the result on
 * success, or the server's message on failure. The password test relies on its order: a code is
 * consumed by one good validation, and that validation allows one change.
 */
package cn.ixririo.bpm.user;

import android.content.Intent;

import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.account.task.UserTask;
import cn.ixririo.bpm.user.capital.CapitalActivity;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/**
 * The rules the user jobs rest on: the server changes a password only after a recent good
 * code, once; it settles a deposit only after a good payment password; a transfer needs the
 * balance and a fresh code; and the capital screen's buttons follow the account type and
 * balance.
 */
public class UserRulesTest extends UserPortalTestBase {

    /** A task call's outcome: its result, or the server's reason for a refusal. */
    private static <T> Object call(Consumer<SimpleResultCallback<T>> request) {
        // Holds the outcome until a callback fills it; the test waits for a non-null value, then
        // returns whichever callback ran.
        AtomicReference<Object> outcome = new AtomicReference<>();
        request.accept(new SimpleResultCallback<T>() {
            @Override
            public void onSuccessOnUiThread(T t) {
                outcome.set(t);
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                outcome.set(errorCode.getMsg());
            }
        });
        waitFor("the server's answer", () -> outcome.get() != null);
        return outcome.get();
    }

    /**
     * Fixes T to Boolean so lambdas that pass a Boolean callback compile; string does the same for
     * String.
     */
    private static Object yes(Consumer<SimpleResultCallback<Boolean>> request) {
        return call(request);
    }

    private static Object string(Consumer<SimpleResultCallback<String>> request) {
        return call(request);
    }

    @Test
    public void passwordsChangeOnlyAfterARecentGoodCodeOnce() {
        UserTask user = UserTask.getInstance();
        // Without a validated code, changing the gesture password is refused.
        assertEquals("请先通过短信验证码验证", yes(cb -> user.modifyUserGesturePassword("u1", "159", cb)));
        assertEquals(true, yes(cb -> user.sendVerifyCodeGesturePassword("u1", cb)));
        String code = code("u1", "gesturePassword");
        // Chooses a code that differs from the issued one, so this validation fails.
        assertEquals(false, yes(cb -> user.validateVerifyCodeGesturePassword("u1", code.equals("000000") ? "111111" : "000000", cb)));
        assertEquals("请先通过短信验证码验证", yes(cb -> user.modifyUserGesturePassword("u1", "159", cb)));
        assertEquals(true, yes(cb -> user.validateVerifyCodeGesturePassword("u1", code, cb)));
        // The same good code fails a second time, so one code validates once.
        assertEquals(false, yes(cb -> user.validateVerifyCodeGesturePassword("u1", code, cb)));
        assertEquals(true, yes(cb -> user.modifyUserGesturePassword("u1", "159", cb)));
        // One good validation allows only one change; the second change is refused.
        assertEquals("请先通过短信验证码验证", yes(cb -> user.modifyUserGesturePassword("u1", "357", cb)));
        assertEquals(true, yes(cb -> user.validateGesturePassword("u1", "159", cb)));

        assertEquals(true, yes(cb -> user.sendVerifyCodePaymentPassword("u1", cb)));
        // Moving the code's SentAt six minutes back makes it too old, so the validation below
        // fails even with the right code.
        server.store.find("bpm_verify_codes", "Purpose", "paymentPassword").addProperty("SentAt", System.currentTimeMillis() - 6 * 60 * 1000);
        assertEquals(false, yes(cb -> user.validateVerifyCodePaymentPassword("u1", code("u1", "paymentPassword"), cb)));
        // Sending a code for Carol while logged in as Alice is refused.
        assertEquals("只能操作自己的账户", yes(cb -> user.sendVerifyCodePaymentPassword("u3", cb)));
    }

    @Test
    public void settlementOnlyAfterAGoodPaymentPassword() {
        CapitalAndSaleTask capital = CapitalAndSaleTask.getInstance();
        assertEquals("请先验证支付密码", string(cb -> capital.addFixedDepositStatement("fd1", "u1", 0d, cb)));
        // A wrong payment password does not unlock settlement, and the balance stays at 5000.
        assertEquals(false, yes(cb -> UserTask.getInstance().validatePaymentPassword("u1", "111111", cb)));
        assertEquals("请先验证支付密码", string(cb -> capital.addFixedDepositStatement("fd1", "u1", 0d, cb)));
        assertEquals(5000, balance("u1"), 0);
        assertEquals(true, yes(cb -> UserTask.getInstance().validatePaymentPassword("u1", "246810", cb)));
        string(cb -> capital.addFixedDepositStatement("fd1", "u1", 0d, cb));
        // 5000 + 1000 principal + 19.5 fixed interest = 6019.5, and the balance must be above
        // that, so some extra interest is paid too.
        assertEquals(true, balance("u1") > 6019.5);
        assertEquals(true, yes(cb -> UserTask.getInstance().validatePaymentPassword("u1", "246810", cb)));
        // Even after a new good password, the same deposit cannot be settled twice.
        assertEquals("该存单已结算", string(cb -> capital.addFixedDepositStatement("fd1", "u1", 0d, cb)));
    }

    @Test
    public void transferNeedsTheBalanceAndAFreshCode() {
        CapitalAndSaleTask capital = CapitalAndSaleTask.getInstance();
        yes(cb -> capital.sendVerifyCodeTransferAccount("u1", cb));
        String code = code("u1", "transfer");
        // 5000.01 is one cent over Alice's 5000 balance, so the transfer is refused.
        assertEquals("余额不足", yes(cb -> capital.addTransferAccount("u1", "u3", 5000.01f, code, "", cb)));
        yes(cb -> capital.sendVerifyCodeTransferAccount("u1", cb));
        String fresh = code("u1", "transfer");
        assertEquals(true, yes(cb -> capital.addTransferAccount("u1", "u3", 100f, fresh, "", cb)));
        // The code used by the good transfer cannot be used again, and only the first 100 left the
        // account.
        assertEquals("验证码错误或已过期", yes(cb -> capital.addTransferAccount("u1", "u3", 100f, fresh, "", cb)));
        assertEquals(4900, balance("u1"), 0);
        assertEquals("只能操作自己的账户", UserRulesTest.<Double>call(cb -> capital.getCurrentAccountBalance("u3", cb)));
    }

    @Test
    public void capitalButtonsFollowTheAccountTypeAndBalance() throws Exception {
        // Carol becomes a 供应商 account with a debt of 200, then logs in.
        server.store.find("users", "id", "u3").addProperty("account_type", "供应商");
        server.store.find("bpm_capital_accounts", "UserId", "u3").addProperty("Balance", -200);
        login("carol", "c3");
        CapitalActivity screen = launch(CapitalActivity.class, new Intent(app, CapitalActivity.class));
        waitFor("the debt", () -> shown(screen, R.id.ac_ca_tv1).equals("账户余额(欠款)") && shown(screen, R.id.tv_user_capital_balance).equals("¥ -200.00"));
        screen.findViewById(R.id.tv_btn_user_capital_transfer).performClick();
        assertEquals("余额不足或下拉刷新余额", ShadowToast.getTextOfLatestToast());
        // Each tap waits out the screen's one-second press lock before the next one.
        nextPress();
        screen.findViewById(R.id.tv_btn_user_capital_cun).performClick();
        assertEquals("供应商存款功能开发中", ShadowToast.getTextOfLatestToast());
        nextPress();
        screen.findViewById(R.id.tv_btn_user_fixed_deposit).performClick();
        assertEquals("供应商定期功能开发中", ShadowToast.getTextOfLatestToast());
        // With a negative balance the transfer button is disabled, after giving its toast once.
        assertEquals(false, screen.findViewById(R.id.tv_btn_user_capital_transfer).isEnabled());

        server.store.find("bpm_capital_accounts", "UserId", "u3").addProperty("Balance", 300);
        // After the balance is set to 300 in the store, a query reloads it and the label drops the
        // debt wording.
        screen.findViewById(R.id.tv_bt_capital_detail_query).performClick();
        waitFor("the balance", () -> shown(screen, R.id.ac_ca_tv1).equals("账户余额"));
        nextPress();
        screen.findViewById(R.id.tv_btn_user_capital_transfer).performClick();
        assertEquals("供应商转账功能开发中", ShadowToast.getTextOfLatestToast());
    }
}
