/*
 * Lets the signed-in user prove they know their payment password, or start a reset. When the code
 * view reports full input, the entered text and the cached user id go to
 * UserTask.validatePaymentPassword. A true reply closes the screen with result code 2. A false
 * reply or a request failure shows an error toast and leaves the screen open. The forget link
 * opens SendCodeActivity for the payment-password type under request code 103, and an OK result
 * for that request opens NewPaymentPasswordActivity.
 */
package cn.ixririo.bpm.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.widgets.verifyview.VerifyCodeView;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.SendCodeActivity;
import cn.ixririo.bpm.user.account.task.UserTask;

public class VerifyPaymentPasswordActivity extends BaseToolbarReActivity {

    VerifyCodeView verifyCodeView;
    TextView text_forget_verify_code;

    @Override
    protected int getConentView() {
        return R.layout.user_activity_verify_payment_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("验证支付密码");
        verifyCodeView = (VerifyCodeView) findViewById(R.id.verify_code_view);
        // Fires once every box of the code view is filled, so the whole entry is checked on the
        // server in one request.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                try {
                    // UserTask must already have been initialised, since this request goes through
                    // its network client.
                    UserTask.getInstance().validatePaymentPassword(CacheTask.getInstance().getUserId(), verifyCodeView.getEditContent(), new SimpleResultCallback<Boolean>() {
                        @Override
                        public void onSuccessOnUiThread(final Boolean result) {
                            // The reply is posted to the UI thread again before the window is
                            // touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        Intent intent = new Intent();
                                        // The caller receives result code 2 with an empty intent,
                                        // so no extras come back.
                                        setResult(2, intent);
                                        finish();
                                    } else {
                                        Toast.makeText(VerifyPaymentPasswordActivity.this, "支付密码错误！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailOnUiThread(BpmErrorCode errorCode) {
                            // After the base handling, the same toast as a wrong password is
                            // shown, so a failed request looks the same to the user as a bad
                            // password.
                            super.onFailOnUiThread(errorCode);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(VerifyPaymentPasswordActivity.this, "支付密码错误！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    // Only exceptions thrown while the request is being issued land here; failures
                    // reported later come through onFailOnUiThread.
                    Toast.makeText(VerifyPaymentPasswordActivity.this, "支付密码验证发生异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void invalidContent() {

            }
        });
        // Gives the code view focus so typing can start without a tap.
        verifyCodeView.setFocusable(true);
        verifyCodeView.setFocusableInTouchMode(true);
        verifyCodeView.requestFocus();
        text_forget_verify_code = (TextView) findViewById(R.id.text_forget_verify_code);
        text_forget_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when allowPressed() returns false.
                if (allowPressed()) {
                    Intent intent = new Intent(VerifyPaymentPasswordActivity.this, SendCodeActivity.class);
                    intent.putExtra(SendCodeActivity.SEND_CODE_TYPE, SendCodeActivity.PAY_PWD);
                    startActivityForResult(intent, 103);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves this screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                    // This screen stays in the back stack under the new-password screen.
                    startActivity(new Intent(this, NewPaymentPasswordActivity.class));
                    break;
            }
        }
    }
}
