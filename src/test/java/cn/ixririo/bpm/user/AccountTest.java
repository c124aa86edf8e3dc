/*
 * Exercises the account settings through their screens and checks what the server's store keeps.
 * Several flows go through a verification-code step, passCodeStep with a purpose name, before the
 * edit screen opens; code(user, purpose) supplies the code typed into a form. Screens that return
 * a result are launched by the test from the captured Intent, and their result is handed back with
 * receiveResult. The last test runs with RceApp as the application and sets it up first, because
 * it enters through the main screen.
 */
package cn.ixririo.bpm.user;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.ixririo.bpm.lib.widgets.ClearWriteEditText;
import cn.ixririo.bpm.lib.widgets.verifyview.VerifyCodeView;
import cn.ixririo.bpm.user.account.BankCardAllActivity;
import cn.ixririo.bpm.user.account.BindPhoneActivity;
import cn.ixririo.bpm.user.account.GestureEditActivity;
import cn.ixririo.bpm.user.account.GestureVerifyActivity;
import cn.ixririo.bpm.user.account.IncreaseBankCardActivity;
import cn.ixririo.bpm.user.account.LoginPwdSendCodeActivity;
import cn.ixririo.bpm.user.account.ModifyPaymentPasswordActivity;
import cn.ixririo.bpm.user.account.NewPaymentPasswordActivity;
import cn.ixririo.bpm.user.account.SecuritySettingActivity;
import cn.ixririo.bpm.user.account.VerifyPaymentPasswordActivity;
import cn.rongcloud.rce.kit.AppDriver;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account: bank cards, the gesture password (its check and its reset by SMS code), the
 * payment and login passwords, and the security menu (the main screen's user name) with the bound
 * phone.
 */
public class AccountTest extends UserPortalTestBase {

    /**
     * Clicks a view inside one row of the list. rows(list) runs first and its result is dropped,
     * so the list is read before getChildAt picks the row, where row is a child index among the
     * views on screen.
     */
    private static void tapIn(RecyclerView list, int row, int id) {
        rows(list);
        list.getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void bankCardsAddedMadeDefaultAndDeleted() {
        BankCardAllActivity cards = launch(BankCardAllActivity.class, new Intent(app, BankCardAllActivity.class));
        RecyclerView list = cards.findViewById(R.id.base_rv_content);
        // One card to start with, masked except for its last four digits and marked as the
        // default.
        waitFor("my card", () -> rows(list).equals(Arrays.asList("中国工商银行 工商银行中关村支行 Alice ※※※※ ※※※※ ※※※※ 1234 默认")));

        // The add action starts the card form for a result.
        action(cards, "添加").performClick();
        ShadowActivity.IntentForResult add = shadowOf(cards).getNextStartedActivityForResult();
        IncreaseBankCardActivity form = launch(IncreaseBankCardActivity.class, add.intent);
        // The form is ready once its bank spinner shows the first bank.
        waitFor("the banks", () -> shown(form, R.id.nice_spinner_bank_name).equals("中国工商银行"));
        type(form, R.id.et_bank_user_name, "Alice");
        type(form, R.id.et_bank_card_no, "6217000012345678");
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor("the card added", form::isFinishing);
        shadowOf(cards).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("both cards", () -> rows(list).size() == 2);
        // The new card comes in as the second row, with its set-default and delete actions.
        assertEquals("中国工商银行 Alice ※※※※ ※※※※ ※※※※ 5678 设为默认 删除", rows(list).get(1));

        nextPress();
        // Making the second card the default moves it to the top, marked as default.
        tapIn(list, 1, R.id.tv_bank_card_is_default);
        waitFor("the new default", () -> rows(list).get(0).endsWith("5678 默认"));
        nextPress();
        tapIn(list, 1, R.id.tv_bank_card_delete);
        // Deleting asks through a popup, and confirming it leaves only the new card.
        popup("删除");
        waitFor("the old card gone", () -> rows(list).equals(Arrays.asList("中国工商银行 Alice ※※※※ ※※※※ ※※※※ 5678 默认")));
    }

    @Test
    public void gestureChecksThenIsResetByCode() {
        GestureVerifyActivity gate = launch(GestureVerifyActivity.class, new Intent(app, GestureVerifyActivity.class));
        // A pattern is given as dot numbers. "123" is wrong, so the gate stays open.
        draw(gate, R.id.gesture_container, "123");
        waitFor("the refusal", () -> shown(gate, R.id.text_tip).equals("密码错误"));
        assertFalse(gate.isFinishing());
        // Advances the main looper by 1300 ms so any work posted with a delay after the refusal
        // has run before the next draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        draw(gate, R.id.gesture_container, "1235789");
        waitFor("the gate open", gate::isFinishing);
        // The right pattern closes the gate with result code 2.
        assertEquals(2, shadowOf(gate).getResultCode());

        GestureVerifyActivity forgot = launch(GestureVerifyActivity.class, new Intent(app, GestureVerifyActivity.class));
        forgot.findViewById(R.id.text_forget_gesture).performClick();
        // The forget link passes a code step for the gesture password and then opens the gesture
        // editor.
        passCodeStep(forgot, "gesturePassword");
        GestureEditActivity edit = follow(forgot, GestureEditActivity.class);
        draw(edit, R.id.gesture_container, "1478");
        assertEquals("请再次绘制手势密码", shown(edit, R.id.text_tip));
        // The first draw asks for the pattern again; idling the looper runs the work it queued
        // before the second draw.
        shadowOf(Looper.getMainLooper()).idle();
        draw(edit, R.id.gesture_container, "1478");
        waitFor("the new gesture", edit::isFinishing);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        // The new pattern is stored as its dot string.
        assertEquals("1478", server.store.find("bpm_user_security", "UserId", "u1").get("GesturePassword").getAsString());
    }

    @Test
    public void paymentPasswordSetByCodeThenVerified() {
        SecuritySettingActivity menu = launch(SecuritySettingActivity.class, new Intent(app, SecuritySettingActivity.class));
        menu.findViewById(R.id.liv_pay_pwd).performClick();
        passCodeStep(menu, "paymentPassword");
        NewPaymentPasswordActivity first = follow(menu, NewPaymentPasswordActivity.class);
        // The new password is entered here and then repeated on a second screen.
        enter(first.findViewById(R.id.vcv_new_payment_password), "135790");
        ModifyPaymentPasswordActivity again = follow(first, ModifyPaymentPasswordActivity.class);
        VerifyCodeView repeat = again.findViewById(R.id.vcv_modify_payment_password);
        enter(repeat, "135791");
        // A repeat that does not match is refused with a toast and leaves the screen open for
        // another try.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        enter(repeat, "135790");
        waitFor("the new password", again::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        VerifyPaymentPasswordActivity check = launch(VerifyPaymentPasswordActivity.class, new Intent(app, VerifyPaymentPasswordActivity.class));
        enter(check.findViewById(R.id.verify_code_view), "135790");
        waitFor("the password checked", check::isFinishing);
        // The new password then passes the verify screen, which finishes with result code 2.
        assertEquals(2, shadowOf(check).getResultCode());
    }

    @Test
    public void loginPasswordChangedWithTheCode() throws Exception {
        SecuritySettingActivity menu = launch(SecuritySettingActivity.class, new Intent(app, SecuritySettingActivity.class));
        menu.findViewById(R.id.liv_login_pwd).performClick();
        LoginPwdSendCodeActivity change = follow(menu, LoginPwdSendCodeActivity.class);
        ClearWriteEditText phone = change.findViewById(R.id.cwet_phone);
        // The phone field is prefilled with the bound number.
        waitFor("the bound phone", () -> phone.getText().equals("13800000001"));
        change.findViewById(R.id.tv_verifyCode).performClick();
        waitFor("the code sent", () -> shown(change, R.id.resetToast).equals("验证码已发送请注意查收"));
        ((ClearWriteEditText) change.findViewById(R.id.newPassword)).setText("alice2024");
        ((ClearWriteEditText) change.findViewById(R.id.confirmPassword)).setText("alice2024");
        ((ClearWriteEditText) change.findViewById(R.id.verifyCode)).setText(code("u1", "login_password"));
        // The new password is typed twice, along with the code issued for purpose login_password.
        change.findViewById(R.id.actionButton).performClick();
        waitFor("the password changed", () -> shown(change, R.id.actionButton).equals("修改成功"));
        // After the change, the login API refuses the old password with code 10002, and the new
        // one logs in.
        assertEquals(10002, post("/api/user/login", "{\"account\":\"alice\",\"password\":\"a1\"}").get("code").getAsInt());
        login("alice", "alice2024");
    }

    /** Opened from the main screen, whose work tab needs the app started as RceApp starts it. */
    @Test
    @Config(application = RceApp.class)
    public void phoneReboundAfterTheOldPhonesCode() {
        // Points the app at the server's base address and initializes it before MainActivity is
        // launched.
        AppDriver.appConfig((RceApp) app, base);
        ((RceApp) app).initApp();
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Tapping the user name on the main screen opens the security menu.
        main.findViewById(R.id.rce_main_user_name).performClick();
        SecuritySettingActivity menu = follow(main, SecuritySettingActivity.class);
        menu.findViewById(R.id.liv_bind_phone).performClick();
        // Rebinding first passes a code step for the old phone, and the new number then gets its
        // own code.
        passCodeStep(menu, "bind_phone");
        BindPhoneActivity bind = follow(menu, BindPhoneActivity.class);
        type(bind, R.id.et_phone, "13900000009");
        bind.findViewById(R.id.btn_send_verify).performClick();
        waitFor("the code sent", () -> shown(bind, R.id.resetToast).equals("验证码已发送请注意查收"));
        ((EditText) bind.findViewById(R.id.et_verify)).setText(code("u1", "new_phone"));
        bind.findViewById(R.id.btn_confirm).performClick();
        waitFor("the phone bound", bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The user's stored mobile now holds the new number.
        assertEquals("13900000009", server.store.find("users", "id", "u1").get("mobile").getAsString());
    }
}
