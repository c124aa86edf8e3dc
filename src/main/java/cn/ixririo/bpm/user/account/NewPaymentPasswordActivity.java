/*
 * First step of setting a payment password: once the code-entry view is complete, its content is
 * passed to ModifyPaymentPasswordActivity for confirmation. This screen then finishes, so leaving
 * the confirmation returns to the screen before this one.
 */
package cn.ixririo.bpm.user.account;

import android.content.Intent;
import android.os.Bundle;

import cn.ixririo.bpm.lib.widgets.verifyview.VerifyCodeView;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;

public class NewPaymentPasswordActivity extends BaseToolbarReActivity {

    VerifyCodeView vcv_new_payment_password;

    @Override
    protected int getConentView() {
        return R.layout.user_activity_new_payment_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("设置支付密码");
        vcv_new_payment_password=findViewById(R.id.vcv_new_payment_password);
        vcv_new_payment_password.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                String newPaymentPassword=vcv_new_payment_password.getEditContent();
                Intent intent=new Intent(NewPaymentPasswordActivity.this,ModifyPaymentPasswordActivity.class);
                // The confirmation screen reads this extra as the value the second entry must
                // equal.
                intent.putExtra(ModifyPaymentPasswordActivity.NEW_PAYMENT_PASSWORD_DATA,vcv_new_payment_password.getEditContent());
                startActivity(intent);
                // Removes this screen from the back stack right after the confirmation screen
                // starts.
                finish();

            }

            @Override
            public void invalidContent() {

            }
        });
    }
}
